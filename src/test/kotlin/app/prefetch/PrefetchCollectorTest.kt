/*
 * Checks that PrefetchCollector waits for the startup Job before collecting the store's updates.
 * It also checks that a value emitted before startup is still picked up afterwards, followed by
 * later values.
 */
package app.prefetch

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertNull
import org.junit.Test

class PrefetchCollectorTest {
    @Test
    fun collectsOnlyAfterStartup() = runBlocking {
        val startup = Job()
        val session = PrefetchSession(PrefetchSession.Startup(startup), PrefetchSession.Store())
        val collecting = launch { PrefetchCollector(session).collect() }
        session.store().updates.emit("first")
        // A few yields give the collector coroutine a chance to run, so latest staying null shows
        // it is waiting on startup.
        repeat(3) { yield() }
        assertNull(session.latest)

        startup.complete()
        withTimeout(5_000) { while (session.latest != "first") yield() }
        session.store().updates.emit("second")
        withTimeout(5_000) { while (session.latest != "second") yield() }
        collecting.cancel()
    }
}
