/*
 * Checks AnalyticsSettings against Robolectric's shared preferences: defaults on a fresh store,
 * values that survive into a new instance, and a null write that reloads from storage.
 */
package analytics.prefs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsSettingsTest {
    @Test
    fun readsDefaultsStoresTypedValuesAndReloadsOnNullWrite() {
        // Cleared so the reads below come from the stored preferences, not from values cached by
        // an earlier instance.
        ValueCache.clear()
        val context = RuntimeEnvironment.getApplication()
        val settings = AnalyticsSettings(context)
        assertEquals(true, settings.isFirstOpen)
        assertEquals(0, settings.dnsMode)
        assertEquals(0L, settings.latestUploadedTs)
        assertEquals("", settings.uploadEventBaseUrl)

        settings.dnsMode = 2
        settings.latestUploadedTs = 7L
        settings.uploadEventBaseUrl = "http://localhost/"
        settings.isFirstOpen = false
        ValueCache.clear()
        val reopened = AnalyticsSettings(context)
        assertEquals(2, reopened.dnsMode)
        assertEquals(7L, reopened.latestUploadedTs)
        assertEquals("http://localhost/", reopened.uploadEventBaseUrl)
        assertEquals(false, reopened.isFirstOpen)

        // A null write drops the cached value and reloads the stored one on the settings thread.
        reopened.prefs.edit().putInt("dns_mode", 3).commit()
        // The direct edit goes around the cache, so the old value 2 still reads back.
        assertEquals(2, reopened.dnsMode)
        reopened.dnsMode = null
        // An empty task on the settings executor waits until the queued reload has run.
        AnalyticsPrefs.executor.submit {}.get()
        assertEquals(3, reopened.dnsMode)
    }
}
