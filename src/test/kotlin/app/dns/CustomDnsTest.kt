/*
 * Tests the resolvers behind the upload client. CustomDns falls back from the system resolver to a
 * JSON DNS API on a MockWebServer, stores the answers in settings, and then answers from custom
 * hosts plus that store. StaticDns answers from its own list. The three queued responses are used
 * in order by successive API calls.
 */
package app.dns

import analytics.prefs.AnalyticsSettings
import app.analytics.Analytics
import java.net.UnknownHostException
import okhttp3.Dns
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomDnsTest {
    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.shutdown()

    private fun Dns.ips(host: String) = lookup(host).map { it.hostAddress }

    @Test
    fun customDnsTriesSystemThenDnsApiThenCustomHostsAndCache() {
        Analytics.dnsApiUrl = server.url("/").toString()
        AnalyticsSettings.getInstance(context).hostAddressJson = null
        // Only the type 1 answer is kept; the type 5 entry is skipped.
        server.enqueue(MockResponse().setBody("""{"Status":0,"Answer":[{"type":5,"data":"x."},{"type":1,"data":"127.0.0.5"}]}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"Status":3}"""))

        assertTrue("127.0.0.1" in CustomDns(context, null).ips("localhost"))
        assertEquals(listOf("127.0.0.5"), CustomDns(context, null).ips("up.invalid"))
        assertEquals("/resolve?name=up.invalid", server.takeRequest().path)
        val stored = AnalyticsSettings.getInstance(context).hostAddressJson!!
        assertTrue(stored, "localhost" in stored && "127.0.0.5" in stored)
        // The API fails now: custom hosts come first, then the cache read back from settings.
        assertEquals(listOf("127.0.0.7", "127.0.0.5"), CustomDns(context, listOf("127.0.0.7", "bad")).ips("up.invalid"))
        // The third queued response has Status 3 and neither custom hosts nor the cache match, so
        // lookup fails.
        assertThrows(UnknownHostException::class.java) { CustomDns(context, null).lookup("none.invalid") }
    }

    @Test
    fun hostDnsAnswersWithItsListElseTheSystem() {
        // Entries that are not IP addresses, such as bad, are skipped.
        assertEquals(listOf("127.0.0.9"), StaticDns(listOf("bad", "127.0.0.9")).ips("up.invalid"))
        assertTrue("127.0.0.1" in StaticDns(null).ips("localhost"))
    }
}
