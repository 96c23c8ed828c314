/*
 * Tests the executors and DispatchRunnable kinds used for permits, messaging tasks and request
 * listeners. Each case runs synchronously through an inline executor or a direct run call, so
 * effects are checked right after. Permits come back even when the task throws. Kind 20 moves a
 * result or an error into a TaskCompletionSource, kind 22 notifies the listeners under the factory
 * lock, and kind 23 cancels a future only while the session has no result.
 */
package app.runner

import app.sync.SemaphoreHolder
import app.work.RequestFactory
import app.work.RequestListener
import app.work.SessionHolder
import app.workdata.RequestResult
import app.futures.ResultFuture
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.o_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.concurrent.Semaphore

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    @Test
    fun executorsGiveThePermitBackAfterTheTaskAndStampItsStart() {
        // An inline executor limited to one permit: the task sees 0 permits while it runs and 1
        // afterwards.
        val limited = SemaphoreExecutor({ it.run() }, 1)
        var permitsDuring = -1
        limited.execute { permitsDuring = limited.semaphore.availablePermits() }
        assertEquals(0 to 1, permitsDuring to limited.semaphore.availablePermits())
        // A task that throws gives its permit back too.
        assertThrows(IllegalStateException::class.java) { limited.execute { error("failed") } }
        assertEquals(1, limited.semaphore.availablePermits())

        val holder = SemaphoreHolder(1)
        val semaphore = holder.semaphore as Semaphore
        // Kind 2 takes no permit itself; it runs the task and then releases one. The test
        // therefore acquires first, which leaves the count at 1 afterwards.
        semaphore.acquire()
        DispatchRunnable(2, holder, Runnable { permitsDuring = semaphore.availablePermits() }).run()
        assertEquals(0 to 1, permitsDuring to semaphore.availablePermits())
        semaphore.acquire()
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(2, holder, Runnable { error("failed") }).run() }
        assertEquals(1, semaphore.availablePermits())

        // The timestamp is set before the task runs, so the task reads a time between before and
        // the check.
        val stamped = TimestampedExecutor { it.run() }
        val before = System.currentTimeMillis()
        var seen = 0L
        stamped.execute { seen = stamped.timestamp }
        assertTrue(seen in before..System.currentTimeMillis())
    }

    @Test
    fun messagingCallCompletesItsTaskWithTheResultOrTheError() {
        val ok = TaskCompletionSource<Any?>()
        DispatchRunnable(20, o_2 { "token" }, ok).run()
        assertEquals("token", ok.task.result)
        val failed = TaskCompletionSource<Any?>()
        val error = IOException("SERVICE_NOT_AVAILABLE")
        DispatchRunnable(20, o_2 { throw error }, failed).run()
        assertSame(error, failed.task.exception)
    }

    @Test
    fun listenersHearTheResultUnderTheLockAndOnlyAPendingSessionCancels() {
        val factory = RequestFactory()
        val heard = mutableListOf<Triple<Any?, Boolean, Boolean>>()
        // Two listeners are added straight into the factory's list, each recording the value,
        // fromCache and whether it holds factory.lock.
        repeat(2) {
            @Suppress("UNCHECKED_CAST")
            (factory.listeners as ArrayList<RequestListener>) += object : RequestListener {
                override fun onComplete(result: RequestResult, fromCache: Boolean) {
                    heard += Triple(result.value, fromCache, Thread.holdsLock(factory.lock))
                }
            }
        }
        DispatchRunnable(22, factory, RequestResult("done")).run()
        assertEquals(List(2) { Triple("done", false, true) }, heard)

        val session = SessionHolder()
        val future = ResultFuture<Any?>()
        // The session's resultFuture is still unset, so the passed future is cancelled. Once it
        // holds ready, the same kind leaves a new future alone.
        DispatchRunnable(23, session, future).run()
        assertTrue(future.cancelled)
        session.resultFuture.set("ready")
        val kept = ResultFuture<Any?>()
        DispatchRunnable(23, session, kept).run()
        assertFalse(kept.cancelled)
    }
}
