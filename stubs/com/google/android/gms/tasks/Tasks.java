// Stand-in for Play services' Tasks: a task already failed with the given exception.
package com.google.android.gms.tasks;

public final class Tasks {
    public static <T> Task<T> forException(Exception exception) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(exception);
        return source.getTask();
    }
}
