/*
 * Tests the measurement wrapper's suspend calls against the platform MeasurementManager, three
 * modes of DispatchExecutor, and the AdServices helpers for ad data, ad tech identity, broadcast
 * options and sending a broadcast.
 */
package measurement

import android.adservices.measurement.MeasurementManager
import android.app.BroadcastOptions
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MeasurementTest {
    @Test
    fun managerAnswersThroughSuspendCalls() {
        val api = ApiMeasurementManagerCompat(MeasurementManager.get(RuntimeEnvironment.getApplication()))
        // On this device the status call answers disabled rather than throwing.
        assertEquals(MeasurementManager.MEASUREMENT_API_STATE_DISABLED, runBlocking { api.getMeasurementApiStatus() })
        // No AdServices service on this device: the platform's error reaches the caller.
        assertThrows(IllegalStateException::class.java) { runBlocking { api.registerTrigger(Uri.parse("https://a.test/t")) } }
    }

    @Test
    fun dispatchExecutorModes() {
        var ran = 0
        DispatchExecutor(0).execute { ran++ }
        DispatchExecutor(1).execute { ran += 10 }
        // Mode 0 ran its task on the spot; mode 1 had not run its task by this point, so the 10 is
        // missing.
        assertEquals(1, ran)
        val caller = Thread.currentThread()
        val done = CountDownLatch(1)
        // The latch counts down only when the task runs on a thread other than the caller's, and
        // the test waits up to five seconds for it.
        DispatchExecutor(2).execute { if (Thread.currentThread() != caller) done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun adServicesHelpers() {
        val data = AdServicesHelper.setAdMetadata(AdServicesHelper.newAdDataBuilder()).setRenderUri(Uri.parse("https://a.test/ad")).build()
        assertEquals("{'isRealAd': false}", data.metadata)
        assertEquals("facebook.com", AdServicesHelper.getAdTechIdentifier().toString())
        assertTrue(AdServicesHelper.enableShareIdentity(BroadcastOptions.makeBasic()).isShareIdentityEnabled)
        val app = RuntimeEnvironment.getApplication()
        // Null options still send: the shadow records the intent, and the last one recorded
        // carries its action.
        AdServicesHelper.sendBroadcastWithOptions(app, Intent("a.test.ACTION"), null)
        assertEquals("a.test.ACTION", shadowOf(app).broadcastIntents.last().action)
    }
}
