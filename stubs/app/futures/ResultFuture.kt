// Stand-in for a settable future of an outside library (renamed into app.futures; not served): its
// value is PendingState until it is set or cancelled (DispatchRunnable 23 cancels one).
package app.futures

class PendingState

class ResultFuture<T> {
    @Volatile
    var value: Any? = PendingState()
    @Volatile
    var cancelled = false

    fun set(result: T) = synchronized(this) { if (value is PendingState) value = result }

    fun cancel(mayInterruptIfRunning: Boolean): Boolean = synchronized(this) {
        if (value !is PendingState) return false
        cancelled = true
        value = null
        true
    }
}
