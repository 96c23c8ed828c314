// Stand-in for Firebase Crashlytics' background workers (minified): b is the disk-write worker,
// whose a queues a task on the executor it was given.
package v5;

import java.util.concurrent.Executor;

public final class d_2 {
    public static final class Worker {
        private final Executor executor;

        Worker(Executor executor) {
            this.executor = executor;
        }

        public void a(Runnable task) {
            executor.execute(task);
        }
    }

    public final Worker b;

    public d_2(Executor diskWrite) {
        b = new Worker(diskWrite);
    }
}
