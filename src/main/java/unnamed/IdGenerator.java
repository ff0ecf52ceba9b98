package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        // Thread-safe. The first id is 1, and the value wraps to negative past Integer.MAX_VALUE.
        return counter.incrementAndGet();
    }
}
