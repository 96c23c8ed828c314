// Stand-in for the Facebook SDK's bolts TaskCompletionSource: set once, to cancelled here.
package com.facebook.bolts;

public class TaskCompletionSource<T> {
    private boolean done;
    public volatile boolean cancelled;

    public synchronized boolean trySetCancelled() {
        if (done) return false;
        done = true;
        cancelled = true;
        return true;
    }
}
