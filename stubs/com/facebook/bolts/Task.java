// Stand-in for the Facebook SDK's bolts Task: b, a delay's cancellation, cancels the timer and
// the task.
package com.facebook.bolts;

import java.util.concurrent.ScheduledFuture;

public class Task {
    public static final class Companion {
        public static void b(ScheduledFuture<?> timer, TaskCompletionSource<?> source) {
            timer.cancel(true);
            source.trySetCancelled();
        }
    }
}
