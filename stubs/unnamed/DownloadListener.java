// Part of the replacement for the file downloader behind ImageRequest/Downloader (the library is not
// served): the request's callbacks, delivered on the main thread.
package unnamed;

public interface DownloadListener {

    void onSuccess(ImageRequest request);

    void onFailure(ImageRequest request, int errorCode, String errorMessage);

    void onProgress(ImageRequest request, long totalRead, long totalSize, int progress);
}
