// Stand-in for AndroidX Lifecycle's DispatchQueue (lifecycle-runtime, an AAR): queued work runs in
// order while the queue is not paused; a() queues a runnable and drains the queue.
package androidx.lifecycle;

import java.util.ArrayDeque;
import java.util.Queue;

public final class DispatchQueue {
    private final Queue<Runnable> queue = new ArrayDeque<>();
    private boolean draining;
    public boolean paused;

    public static void a(DispatchQueue dispatchQueue, Runnable runnable) {
        dispatchQueue.queue.add(runnable);
        dispatchQueue.drain();
    }

    private void drain() {
        if (draining) return;
        draining = true;
        try {
            while (!paused && !queue.isEmpty()) queue.poll().run();
        } finally {
            draining = false;
        }
    }
}
