// Part of the replacement for the file downloader behind ImageRequest/Downloader (the library is not
// served): the time-out of one attempt and how many more attempts follow a failed one.
package unnamed;

public class RetryPolicy {

    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
