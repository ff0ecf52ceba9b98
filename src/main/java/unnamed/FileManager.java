/*
 * Deletes and renames files and checks file names, notifying the media scanner after each
 * successful change so the media store follows the disk. Renames use a DocumentFile when
 * StorageAccess returns one for the file, and java.io.File otherwise. The two deprecated helpers
 * find a secondary storage folder from the SECONDARY_STORAGE environment variable.
 */
package unnamed;

import android.content.Context;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FileManager {

    public static boolean deleteFile(Context context, String imagePath) {
        boolean result = false;
        File file = new File(imagePath);

        // A missing file or a failed delete returns false and skips the media scan.
        if(file.exists()) {
            if (file.delete()) {
                Logger.debug("file Deleted :" + imagePath);
                result = true;
                MediaScanner.scanFile(context, imagePath);
            } else {
                Logger.debug("file not Deleted :" + imagePath);
            }
        } else {
            Logger.debug("file to delete doesn't exist, image path :" + imagePath);
        }

        return result;
    }

    @Deprecated
    public static File getSecondaryStorage() {
        String envSecondaryStorage = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(envSecondaryStorage)) {
            // The variable is a colon-separated list; the first entry that is an existing
            // directory wins, so "/a:/b" with only /b present gives /b, and an unset or empty
            // variable gives null.
            String[] paths = envSecondaryStorage.split(":");
            for (String path : paths) {
                File file = new File(path);
                if (file.isDirectory())
                    return file;
            }
        }

        return null;
    }

    @Deprecated
    public static boolean isOnSecondaryStorage(File file) {
        final File secondaryStorage = getSecondaryStorage();

        try {
            // The file's canonical path, with links resolved, is compared by prefix; an
            // IOException while resolving it counts as not on secondary storage.
            if (secondaryStorage != null && file.getCanonicalPath().startsWith(secondaryStorage.getAbsolutePath())) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only the last name segment is checked, so separators in the parent path are not counted.
     */
    public static boolean hasInvalidName(File file) {
        return containsInvalidChar(file.getName());
    }

    private static final String[] INVALID_FILE_CHARS
            = new String[]{"\\", "/", "<", ">", ":", "\"", "|", "?", "*"};

    public static boolean containsInvalidChar(String fileName) {
        boolean found = false;
        for (String s : INVALID_FILE_CHARS) {
            if (fileName.contains(s)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean renameWithExtension(Context context, File file, String extension) {
        final DocumentFile documentFile = StorageAccess.getDocumentFile(context, file, false);
        final String initialPath = file.getAbsolutePath(); // the absolute path of the file, for media scanning purpose
        // For example, /dir/a.jpg with extension tmp becomes /dir/a.jpg.tmp.
        String renamedPath = initialPath + "." + extension;
        boolean result;

        if (documentFile != null) {
            result = documentFile.renameTo(file.getName() + "." + extension);
        } else {
            result = file.renameTo(new File(renamedPath));
        }

        if (result) {
            MediaScanner.scanFile(context, initialPath); // scan the path before renaming
            MediaScanner.scanFile(context, renamedPath); // scan the path after renaming
        }

        return result;
    }

    public static boolean renameWithoutExtension(Context context, File file) {
        final DocumentFile documentFile = StorageAccess.getDocumentFile(context, file, false);
        final String initialPath = file.getAbsolutePath(); // the absolute path of the file, for media scanning purpose
        // Drops the text from the last dot on, so /dir/a.jpg.tmp becomes /dir/a.jpg; the path must
        // contain a dot, or lastIndexOf gives -1 and substring throws.
        String renamedPath = initialPath.substring(0, initialPath.lastIndexOf("."));
        boolean result;

        if (documentFile != null) {
            String name = file.getName();
            result = documentFile.renameTo(name.substring(0, name.lastIndexOf(".")));
        } else {
            result = file.renameTo(new File(renamedPath));
        }

        if (result) {
            MediaScanner.scanFile(context, initialPath); // scan the path before renaming
            MediaScanner.scanFile(context, renamedPath); // scan the path after renaming
        }

        return result;
    }
}
