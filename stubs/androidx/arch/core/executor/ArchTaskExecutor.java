// Stand-in for AndroidX arch core's ArchTaskExecutor (served only as an AAR): the shared instance
// runs disk IO tasks on a small pool of background threads.
package androidx.arch.core.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ArchTaskExecutor {
    private static final ArchTaskExecutor INSTANCE = new ArchTaskExecutor();

    private final Executor diskIO = Executors.newFixedThreadPool(4);

    public static ArchTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }
}
