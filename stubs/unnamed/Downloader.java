// Replacement for the file downloader behind ImageRequest (the library is not served): each enqueued
// request is fetched over HTTP(S) on one worker thread and written to its destination file, retried
// as its policy says (the time-out grows by the backoff multiplier), and its listener hears progress,
// success or failure (the HTTP status, or 0 for an I/O error) on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void enqueue(ImageRequest request) {
        worker.execute(() -> {
            int timeout = request.retryPolicy.timeoutMs;
            String error = null;
            int code = 0;
            for (int attempt = 0; attempt <= request.retryPolicy.maxRetries; attempt++) {
                try {
                    code = download(request, timeout);
                    if (code == HttpURLConnection.HTTP_OK) {
                        main.post(() -> request.listener.onSuccess(request));
                        return;
                    }
                    error = "HTTP " + code;
                } catch (IOException e) {
                    code = 0;
                    error = e.toString();
                }
                timeout += (int) (timeout * request.retryPolicy.backoffMultiplier);
            }
            int failedCode = code;
            String message = error;
            new File(request.destination.getPath()).delete();
            main.post(() -> request.listener.onFailure(request, failedCode, message));
        });
    }

    private int download(ImageRequest request, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.source.toString()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return connection.getResponseCode();
            }
            long total = connection.getContentLengthLong();
            long read = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(request.destination.getPath())) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    long soFar = read;
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    main.post(() -> request.listener.onProgress(request, soFar, total, percent));
                }
            }
            return HttpURLConnection.HTTP_OK;
        } finally {
            connection.disconnect();
        }
    }
}
