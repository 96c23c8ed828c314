/*
 * Drives DioAdapterPlugin through a DartExecutor: method calls go over guru_dio_adapter and events
 * come back on guru_dio_adapter/stream, with requests answered by a MockWebServer on 127.0.0.1.
 * The helpers send a call, then idle the main looper until the reply arrives, so that work posted
 * there runs. The tests cover a full request with trace logs, error maps for bad input and
 * timeouts, ending running calls three ways, chunked streaming, and DoH warm-up.
 */
package app.http

import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.InetAddress
import java.util.Base64
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import okio.ByteString.Companion.decodeHex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DioAdapterPluginTest {
    private val server = MockWebServer()
    private val executor = DartExecutor()
    private lateinit var plugin: DioAdapterPlugin
    private lateinit var binding: FlutterPlugin.FlutterPluginBinding

    @Before
    fun attach() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        binding = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), executor)
        plugin = DioAdapterPlugin().apply { onAttachedToEngine(binding) }
    }

    @After
    fun detach() {
        plugin.onDetachedFromEngine(binding)
        server.shutdown()
    }

    /**
     * Returns a getter rather than the reply because the reply arrives later, possibly after more
     * looper turns.
     */
    private fun send(method: String, args: Any?): () -> MethodChannel.Reply? {
        var reply: MethodChannel.Reply? = null
        executor.sendFromDart("guru_dio_adapter", MethodCall(method, args)) { reply = it as MethodChannel.Reply }
        return { reply }
    }

    private fun call(method: String, args: Any?): MethodChannel.Reply = send(method, args).let { r -> await { r() != null }; r()!! }

    /**
     * Polls every 5 ms, running pending main-looper tasks each time, and fails after 10 seconds.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Subscribing to the stream channel first lets trace logs and stream chunks be recorded in
     * sentToDart.
     */
    private fun listen() = executor.sendFromDart("guru_dio_adapter/stream", MethodCall("listen", null), null)

    private fun events() = executor.sentToDart.filter { it.channel == "guru_dio_adapter/stream" }
        .map { (it.message as EventChannel.Event).value as Map<*, *> }

    private fun request(id: String, extra: Map<String, Any?> = emptyMap()) =
        mapOf("requestId" to id, "method" to "GET", "url" to server.url("/r/$id").toString(), "dohProvider" to "system") + extra

    @Test
    fun makeRequestAnswersTheResponseAndSendsTraceLogs() {
        listen()
        assertEquals("success", call("initDebugLog", mapOf("enableDebugLog" to true, "enableTraceLog" to true)).kind)
        server.enqueue(MockResponse().setResponseCode(201).setHeader("X-Answer", "42").setBody("hi"))
        // X-Guru-Internal-Retry is expected to be removed before sending, as checked below.
        val headers = mapOf("Accept" to "text/plain", "X-Guru-Internal-Retry" to "1")

        val reply = call("makeRequest", request("r1", mapOf("method" to "POST", "headers" to headers))).value as Map<*, *>

        assertEquals(true, reply["success"])
        assertEquals(201, reply["statusCode"])
        assertEquals("hi", String(reply["data"] as ByteArray))
        assertEquals(listOf("42"), (reply["headers"] as Map<*, *>)["x-answer"])
        val recorded = server.takeRequest()
        assertEquals("POST", recorded.method)
        // The POST without a body arrives at the server with an empty body.
        assertEquals(0L, recorded.bodySize)
        assertEquals("text/plain", recorded.getHeader("Accept"))
        assertNull(recorded.getHeader("X-Guru-Internal-Retry"))
        // Idles once more so that log events posted after the reply are delivered.
        shadowOf(Looper.getMainLooper()).idle()
        val logs = events().filter { it["type"] == "log" }.map { it["message"] as String }
        assertTrue(logs.toString(), logs.any { it.startsWith("[Trace]id=r1phase=callStart") })
    }

    @Test
    fun badArgumentsAndTimeoutsAnswerErrorMaps() {
        val invalid = call("makeRequest", mapOf("requestId" to "x", "url" to "not a url")).value
        assertEquals(mapOf("success" to false, "message" to "Invalid URL", "statusCode" to -1), invalid)

        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        // A 200 ms receive timeout against a server that never answers gives errorType timeout.
        val timeout = call("makeRequest", request("t", mapOf("receiveTimeoutMs" to 200))).value as Map<*, *>
        assertEquals(false, timeout["success"])
        assertEquals("timeout", timeout["errorType"])
    }

    @Test
    fun cancelCloseAndDetachEndRunningCalls() {
        // One never-answering response is queued per way of ending a call, so each call hangs
        // until it is ended.
        repeat(3) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)) }
        for ((n, end) in listOf<() -> Unit>(
            { assertEquals("success", call("cancelRequest", mapOf("requestId" to "c0")).kind) },
            { assertEquals("success", call("close", null).kind) },
            {
                val started = System.currentTimeMillis()
                plugin.onDetachedFromEngine(binding)
                // Detaching must end the hanging call promptly, within 1.5 s.
                assertTrue(System.currentTimeMillis() - started < 1500)
            },
        ).withIndex()) {
            // Each request is sent only after the previous one has ended; waiting for requestCount
            // to pass n ensures it reached the server before it is ended.
            val reply = send("makeRequest", request("c$n"))
            await { server.requestCount > n }
            end()
            await { reply() != null }
            assertEquals(false, (reply()!!.value as Map<*, *>)["success"])
        }
    }

    @Test
    fun streamRequestAnswersHeadersThenSendsChunksAndDone() {
        listen()
        // 20,000 bytes need at least three chunks of at most 8192 bytes each, as asserted below.
        val body = ByteArray(20_000) { (it % 251).toByte() }
        server.enqueue(MockResponse().setHeader("X-Stream", "yes").setBody(Buffer().write(body)))

        val headers = call("startStreamRequest", request("s1")).value as Map<*, *>
        // The headers reply comes before the body; the done event marks the end of the chunks.
        await { events().any { it["type"] == "done" } }

        assertEquals(listOf("yes"), headers["x-stream"])
        val chunks = events().filter { it["type"] == "chunk" && it["requestId"] == "s1" }.map { it["data"] as ByteArray }
        assertTrue(chunks.size >= 3 && chunks.all { it.size <= 8192 })
        assertTrue(body.contentEquals(chunks.reduce { a, b -> a + b }))
    }

    @Test
    fun warmupResolvesValidHostsThroughTheDohProvider() {
        // The DoH endpoint fields are pointed at the mock server, so every lookup lands in the
        // dispatcher below.
        DohProviderNames.cloudflareUrl = "http://localhost:${server.port}/dns-query"
        DohProviderNames.cloudflareBootstrap = listOf("127.0.0.1")
        // One A record, 127.0.0.1, for any question.
        val answer = "00008180000000010000000000000100010000003c00047f000001".decodeHex()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(answer))
        }
        // Only warm.example:1 is a valid host; the path, URL and empty entries are expected to be
        // skipped, so every question names warm.example.
        val hosts = listOf("warm.example:1", "bad/host.example", "https://x.example", "")

        val reply = call("warmup", mapOf("dohProvider" to "Cloudflare", "preResolveHosts" to hosts, "warmupTimeoutMs" to 2000))

        assertEquals("success", reply.kind)
        // Each DoH request carries its DNS question base64url-encoded in the dns query parameter;
        // ISO-8859-1 keeps one char per byte.
        val questions = (1..server.requestCount).map {
            String(Base64.getUrlDecoder().decode(server.takeRequest().requestUrl!!.queryParameter("dns")), Charsets.ISO_8859_1)
        }
        // In the question the host appears as length-prefixed labels ending in a zero byte.
        assertTrue(questions.isNotEmpty() && questions.all { it.contains("\u0004warm\u0007example\u0000") })
    }
}
