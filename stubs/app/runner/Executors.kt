// Stand-ins for two executors of an outside library (renamed into app.runner; not served). Each
// hands its tasks to a delegate through DispatchRunnable: SemaphoreExecutor lets at most `permits`
// run at once (DispatchRunnable 0 gives the permit back), TimestampedExecutor notes when its last
// task started (DispatchRunnable 1).
package app.runner

import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

class SemaphoreExecutor(private val delegate: Executor, permits: Int) : Executor {
    val semaphore = Semaphore(permits)

    override fun execute(command: Runnable) {
        semaphore.acquire()
        delegate.execute(DispatchRunnable(0, this, command))
    }
}

class TimestampedExecutor(private val delegate: Executor) : Executor {
    @Volatile
    var timestamp = 0L

    override fun execute(command: Runnable) = delegate.execute(DispatchRunnable(1, this, command))
}
