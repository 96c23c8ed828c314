package app.analytics

import android.net.Uri
import app.http.DohProviderNames
import app.time.Clock
import java.net.InetAddress
import java.util.zip.GZIPInputStream
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val server = MockWebServer()
    /**
     * The DoH endpoint and bootstrap addresses are saved here because the test points them at the
     * mock server.
     */
    private val doh = DohProviderNames.googleUrl to DohProviderNames.googleBootstrap

    @After
    fun stop() {
        server.shutdown()
        DohProviderNames.googleUrl = doh.first
        DohProviderNames.googleBootstrap = doh.second
        Clock.offset = 0
    }

    @Test
    fun uploadIsGzippedWithHeadersAfterDohThenStaticListAndItsDateSetsTheClock() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/dns-query")) MockResponse().setResponseCode(500)
                else MockResponse().setHeader("Date", "Mon, 01 Jan 2024 00:00:00 GMT")
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        DohProviderNames.googleUrl = "http://localhost:${server.port}/dns-query"
        DohProviderNames.googleBootstrap = listOf("127.0.0.1")
        Analytics.dnsMode = 1
        Analytics.setDnsServers(listOf("127.0.0.1"))
        Analytics.headers["X-APP"] = "chat"
        Analytics.bestLatency = Long.MAX_VALUE
        val client = Analytics.getClient(RuntimeEnvironment.getApplication(), Uri.parse("http://collect.example.com:${server.port}/"))

        // The leading spaces and trailing newline are trimmed before compression, as the body
        // assertion below shows.
        client.send("  {\"events\":[1]}\n").blockingGet()

        val requests = List(server.requestCount) { server.takeRequest() }
        // DNS over HTTPS is asked first; it fails, so the static list sends the upload here.
        assertTrue(requests.first().path!!.startsWith("/dns-query"))
        val upload = requests.last()
        assertEquals("/event", upload.path)
        assertEquals("collect.example.com:${server.port}", upload.getHeader("Host"))
        assertEquals("gzip", upload.getHeader("Content-Encoding"))
        assertEquals("event", upload.getHeader("x_event_type"))
        assertEquals("chat", upload.getHeader("X-APP"))
        assertEquals("{\"events\":[1]}", GZIPInputStream(upload.body.inputStream()).reader().readText())
        // The expected value is the mock Date header in epoch milliseconds; Clock applies an
        // offset so its time matches the server's, within a minute.
        assertEquals(1704067200000.0, Clock.currentTimeMillis().toDouble(), 60_000.0)
    }

    @Test
    fun blankJsonIsAnErrorWithoutRequest() {
        AnalyticsClient().send(" \n ").test().assertError(IllegalArgumentException::class.java)
    }
}
