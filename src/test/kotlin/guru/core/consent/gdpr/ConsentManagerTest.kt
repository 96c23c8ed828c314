/*
 * Checks that a consent gather reports to its completion listener exactly once: with a network it
 * passes null and ads may be requested, and with no active network it passes an error whose code
 * is 2.
 */
package guru.core.consent.gdpr

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ump.FormError

@RunWith(RobolectricTestRunner::class)
class ConsentManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun gather(): List<FormError?> {
        val calls = mutableListOf<FormError?>()
        val request = ConsentRequest.Builder(activity).debugGeography(1).addDeviceIds(setOf("test-1"))
            .withConsentGatheringCompleteListener { calls.add(it) }.build()
        ConsentManager(activity).gather(request)
        // Runs the callbacks the gather posted to the main looper before the collected calls are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return calls
    }

    @Test
    fun gatherTellsTheListenerOnceWithItsError() {
        assertEquals(listOf<FormError?>(null), gather())
        assertEquals(true, ConsentManager(activity).canRequestAds)

        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val failed = gather().single()
        assertEquals(2, failed!!.errorCode)
    }
}
