// Part of the replacement for the file downloader behind ImageRequest/Downloader (the library is not
// served): one download of a URL into a file, with its retry policy, priority and listener.
package unnamed;

import android.net.Uri;

public class ImageRequest {

    public enum Priority { HIGH }

    final Uri source;
    Uri destination;
    RetryPolicy retryPolicy = new RetryPolicy(10000, 0, 0F);
    Priority priority;
    DownloadListener listener;

    public ImageRequest(Uri source) {
        this.source = source;
    }

    public ImageRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public ImageRequest setDestination(Uri destination) {
        this.destination = destination;
        return this;
    }

    public ImageRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public ImageRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }
}
