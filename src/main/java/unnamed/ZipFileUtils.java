/*
 * Computes a CRC-32 over a zip file's central directory bytes, not over the whole file.
 * findEndRecord locates the End Of Central Directory record and reads the directory's size and
 * offset, then computeCrc32 checksums exactly that byte range. crc32 closes the file even when a
 * step throws.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class ZipFileUtils {

    private static final int BUF_SIZE = 16384;

    static long crc32(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            return computeCrc32(raf, findEndRecord(raf));
        } finally {
            raf.close();
        }
    }

    static ZipEndRecord findEndRecord(RandomAccessFile raf)throws IOException, ZipException {
        // The fixed part of the end record is 22 bytes and may be followed by a comment of up to
        // 65535 bytes. The scan therefore starts at length - 22 and moves back one byte at a time,
        // as far as 65536 bytes further or the start of the file.
        long eocdSize = 22L;
        long offset = raf.length() - eocdSize;

        if (offset < 0L) {
            throw new ZipException("File too short to be a zip file: "
                                   + raf.length());
        }

        long stop = offset - 65536L;
        if (stop < 0) {
            stop = 0;
        }

        // Zip stores the signature little-endian while readInt reads big-endian, so the constant
        // is byte-reversed to match.
        int endSignature = Integer.reverseBytes(0x06054b50);
        do {
            raf.seek(offset);
            if (raf.readInt() == endSignature) {
                // Skips the two disk numbers and the two entry counts, 2 bytes each, to reach the
                // size and offset, which are read little-endian and masked to unsigned values.
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);

                ZipEndRecord endRecord = new ZipEndRecord();
                endRecord.centralDirSize = (Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL);
                endRecord.centralDirOffset = (Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL);

                return endRecord;
            }

            offset--;
        } while (offset >= stop);

        throw new ZipException("End Of Central Directory signature not found");
    }

    static long computeCrc32(RandomAccessFile raf, ZipEndRecord endRecord) throws IOException {
        CRC32 crc = new CRC32();
        long size = endRecord.centralDirSize;
        raf.seek(endRecord.centralDirOffset);

        byte[] buffer = new byte[BUF_SIZE];
        // Reads at most 16 KiB at a time, so a 40000-byte directory is read as 16384, 16384 and
        // 7232 bytes. The loop stops when size runs out or the file ends. A size of 0 reads
        // nothing and returns the CRC of no bytes.
        int toRead = (int) Math.min(BUF_SIZE, size);
        int read = raf.read(buffer, 0, toRead);
        while (read != -1) {
            crc.update(buffer, 0, read);
            size -= read;
            if (size == 0) {
                break;
            }

            toRead = (int) Math.min(BUF_SIZE, size);
            read = raf.read(buffer, 0, toRead);
        }

        return crc.getValue();
    }

    static class ZipEndRecord {
        long centralDirOffset;
        long centralDirSize;
    }

}
