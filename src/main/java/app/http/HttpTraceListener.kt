/*
 * Logs each phase of an OkHttp call as one trace line, optionally tagged with a trace id, and
 * forwards a copy to the plugin's main handler for debug log dispatch. OkHttp invokes the
 * overridden callbacks as the call progresses. callStart records a start time that callEnd and
 * callFailed turn into elapsed milliseconds. connectEnd sets a flag that the next
 * connectionAcquired reads and clears, so the connection can be labelled new or pooled. Every
 * callback goes through logEvent, which outputs nothing unless both plugin flags are on.
 */
package app.http

import android.util.Log
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * HTTP 호출의 단계별 이벤트를 trace 로그로 남기는 EventListener.
 *
 * 실제 로그 출력 여부는 [DioAdapterPlugin.debugLogEnabled]와 [DioAdapterPlugin.traceLogEnabled]
 * 두 플래그가 모두 `true`일 때만 결정된다.
 */
internal class HttpTraceListener(
    private val plugin: DioAdapterPlugin,
    private val traceId: String? = null
) : EventListener() {

    /**
     * Zero means callStart has not run on this instance; callEnd and callFailed then report
     * elapsedMs=-1 instead of a meaningless difference.
     */
    private var startNanos: Long = 0L
    /**
     * Set in connectEnd and cleared by the acquisition that follows, so a later pooled connection
     * is not tagged "new".
     */
    private var connected = false

    override fun callStart(call: Call) {
        startNanos = System.nanoTime()
        val request = call.request()
        val host = request.url.host
        logEvent("callStart", "debug", request, "method=${request.method} host=$host url=${request.url}")
    }

    override fun callEnd(call: Call) {
        // Integer division truncates, so 2,500,000 ns gives 2 ms and anything under a millisecond
        // gives 0.
        val elapsedMs = if (startNanos == 0L) -1L else (System.nanoTime() - startNanos) / 1_000_000
        logEvent("callEnd", "debug", call.request(), "elapsedMs=$elapsedMs")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        val request = call.request()
        val elapsedMs = if (startNanos == 0L) -1L else (System.nanoTime() - startNanos) / 1_000_000
        logEvent(
            "callFailed",
            "error",
            request,
            "elapsedMs=$elapsedMs error=${ioe.javaClass.simpleName}:${ioe.message}"
        )
    }

    override fun dnsStart(call: Call, domainName: String) {
        logEvent("dnsStart", "debug", call.request(), "domain=$domainName")
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        logEvent(
            "dnsEnd",
            "debug",
            call.request(),
            "domain=$domainName addresses=[${inetAddressList.joinToString(",") { it.hostAddress }}]"
        )
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        logEvent(
            "connectStart",
            "debug",
            call.request(),
            "target=${SocketAddressFormatter.format(inetSocketAddress)} proxy=${proxy.type()}"
        )
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        // connectEnd가 호출된 적이 있으면 new, 아니면 pooled로 표시한다.
        val isNew = connected
        connected = false
        val route = connection.route()
        // The identity hash in hex lets the acquired and released lines for the same connection
        // object be matched, though it is not guaranteed unique.
        val connectionId = Integer.toHexString(System.identityHashCode(connection))

        logEvent(
            "connectionAcquired",
            "info",
            call.request(),
            "connectionId=$connectionId source=${if (isNew) "new" else "pooled"} " +
                "route=${route.socketAddress.hostString}:${route.socketAddress.port} protocol=${connection.protocol()}"
        )
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        connected = true
        logEvent(
            "connectEnd",
            "info",
            call.request(),
            "target=${SocketAddressFormatter.format(inetSocketAddress)} protocol=${protocol ?: "unknown"} proxy=${proxy.type()}"
        )
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        val route = connection.route()
        val connectionId = Integer.toHexString(System.identityHashCode(connection))
        logEvent(
            "connectionReleased",
            "debug",
            call.request(),
            "connectionId=$connectionId route=${route.socketAddress.hostString}:${route.socketAddress.port}"
        )
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        logEvent(
            "connectFailed",
            "error",
            call.request(),
            "target=${SocketAddressFormatter.format(inetSocketAddress)} protocol=unknown proxy=${proxy.type()} error=${ioe.message}"
        )
    }

    override fun secureConnectStart(call: Call) {
        logEvent("secureConnectStart", "debug", call.request(), "host=${call.request().url.host}")
    }

    /**
     * A null handshake prints "unknown" for both the TLS version and the cipher suite.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        logEvent(
            "secureConnectEnd",
            "debug",
            call.request(),
            "tlsVersion=${handshake?.tlsVersion ?: "unknown"} cipherSuite=${handshake?.cipherSuite ?: "unknown"}"
        )
    }

    override fun requestHeadersStart(call: Call) {
        logEvent("requestHeadersStart", "debug", call.request(), "host=${call.request().url.host}")
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        // Headers.size counts name/value pairs, so a header name sent twice is counted twice.
        val header = request.headers.size
        // Logs against the request passed to this callback rather than call.request(), so the host
        // comes from the request whose headers were counted.
        logEvent("requestHeadersEnd", "debug", request, "headerCount=$header")
    }

    override fun requestBodyStart(call: Call) {
        logEvent("requestBodyStart", "debug", call.request(), "host=${call.request().url.host}")
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        logEvent("requestBodyEnd", "debug", call.request(), "byteCount=$byteCount")
    }

    override fun responseHeadersStart(call: Call) {
        logEvent("responseHeadersStart", "debug", call.request(), "host=${call.request().url.host}")
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        val header = response.headers.size
        logEvent(
            "responseHeadersEnd",
            "debug",
            call.request(),
            "statusCode=${response.code} headerCount=$header"
        )
    }

    override fun responseBodyStart(call: Call) {
        logEvent("responseBodyStart", "debug", call.request(), "host=${call.request().url.host}")
    }

    private fun logEvent(phase: String, level: String, request: Request, detail: String) {
        // A traceId of "abc" yields the prefix "id=abc "; a null traceId yields an empty prefix.
        val tracePrefix = traceId?.let { "id=$it " }.orEmpty()
        // For example: "[Trace] id=abc phase=dnsStart host=h domain=h". The string is built before
        // the flag check below, so it is built even when nothing is logged.
        val message = "[Trace] " + tracePrefix + "phase=$phase host=${request.url.host}" + " $detail"

        // Returns when either flag is off; both must be true to reach logcat or the handler.
        if (!plugin.debugLogEnabled || !plugin.traceLogEnabled) return

        Log.d(LOG_TAG, message)
        // Removes every space, so "[Trace] id=abc phase=x" becomes "[Trace]id=abcphase=x"; the
        // spaced form is kept as detail.
        val compactMessage = message.replace(" ", "")

        // 디버그 로그가 켜져 있을 때만 메인 핸들러로 전달한다.
        if (plugin.debugLogEnabled) {
            // Any Exception thrown while posting is swallowed, so a dispatch failure does not
            // propagate into the OkHttp callback. Exceptions raised later inside the posted block
            // are not caught here.
            try {
                plugin.mainHandler.post {
                    // Level comes from the callback: "error" for failures, "info" for connect and
                    // acquire events, and "debug" for the rest.
                    plugin.dispatchDebugFirestoreLog(
                        level = level,
                        message = compactMessage,
                        detail = message
                    )
                }
            } catch (_: Exception) {
            }
        }
    }

    companion object {
        /**
         * Tag under which every trace line appears in logcat.
         */
        private const val LOG_TAG = "GuruDioAdapter"
    }
}
