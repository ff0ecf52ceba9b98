package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        // Thread-safe. Ids count down from -1, so they never meet the fixed, positive notification
        // ids (1 for new images, 212, 2349) or the image ids of download notifications.
        return -counter.incrementAndGet();
    }
}
