// Stand-in for Firestore's AsyncQueue (renamed): the executor its work runs on.
package queue;

import java.util.concurrent.Executor;

public final class WorkQueue {
    public final Executor executor;

    public WorkQueue(Executor executor) {
        this.executor = executor;
    }
}
