package app.http

import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import okio.Buffer

/**
 * Streaming fetch.
 *
 * The method channel result is answered once, with the response headers.
 * Body chunks (up to 8 KB each), stream errors and completion are then
 * dispatched on the main handler through the plugin for this request.
 */
internal fun CoroutineScope.StreamFetchCoroutine(
    plugin: DioAdapterPlugin,
    config: FlutterRequestArgs,
    result: MethodChannel.Result,
    sourceSuffix: String?) {
    val url = config.url
    val requestId = config.requestId
    val mainHandler = plugin.mainHandler
    val activeCalls = plugin.activeCalls

    try {
        val client = plugin.getDohClient(config.provider, config.followRedirects)
        val request = RequestFactory.buildRequest(config.method, url, config.headers, config.body)

        // Streaming: read timeout governs gaps between chunks
        val streamClient = client.newBuilder()
            .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(config.streamReadTimeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(config.sendTimeoutMs, TimeUnit.MILLISECONDS)
            .eventListenerFactory { HttpTraceListener(plugin, requestId) }
            .build()

        val call = streamClient.newCall(request)

        // Register the active call under its request id
        activeCalls.put(requestId, call)

        // execute() blocks until headers arrive. Any failure up to here reaches the outer catch,
        // which answers the result with an error instead of headers.
        val response = call.execute()

        plugin.log("[Response] id=${requestId} statusCode=${response.code} url=$url", "debug")

        // Reply with the response headers
        val headersMap = response.headers.toMultimap()
        // The result is answered at this point. Later body failures go out through
        // emitStreamError, not through the result.
        mainHandler.post { result.success(headersMap) }

        val body = response.body
        if (body == null) {
            // No body: end the stream right away
            mainHandler.post { plugin.emitStreamDone(config) }
            // The entry is removed so the registry holds only calls whose body is still being
            // read.
            activeCalls.remove(requestId)
            return
        }

        val source = body.source()
        val buffer = Buffer()
        val chunkSize = 8192L

        val sourceHint = if (sourceSuffix != null) " host=$sourceSuffix" else ""

        try {
            while (true) {
                // exhausted() blocks until more bytes arrive or the body ends. It throws
                // IOException when the gap exceeds the stream read timeout.
                if (source.exhausted()) break
                // Blocks until at least one byte is buffered, then forwards at most one chunk
                if (source.request(1)) {
                    val bytesInBuffer = source.buffer.size
                    // Each step forwards at most 8192 bytes. With 20000 buffered, chunks of 8192,
                    // 8192 and 3616 go out over three passes.
                    val toRead = minOf(bytesInBuffer, chunkSize)
                    source.read(buffer, toRead)
                    // The local buffer is drained completely, so each posted chunk gets its own
                    // array.
                    val data = buffer.readByteArray(buffer.size)
                    plugin.log("[Stream] id=${requestId}${sourceHint} chunk size=${data.size}", "debug")
                    mainHandler.post { plugin.emitStreamChunk(config, data) }
                }
            }

            plugin.log("[Stream] id=${requestId}${sourceHint} completed", "debug")
            mainHandler.post { plugin.emitStreamDone(config) }
        } catch (e: IOException) {
            plugin.log("[Stream] id=${requestId}${sourceHint} error: ${e.message}", "error")
            mainHandler.post { plugin.emitStreamError(config, e) }
        } finally {
            // This runs on both completion and stream error, so the body is closed and the entry
            // removed either way.
            body.close()
            activeCalls.remove(requestId)
        }

    } catch (e: Exception) {
        plugin.log("[Stream] id=${requestId} failed before headers: ${e.javaClass.simpleName}: ${e.message}", "error")
        plugin.activeCalls.remove(requestId)
        // The request id travels as the error details.
        plugin.mainHandler.post { result.error("NETWORK_ERROR", e.message, config.requestId) }
    }
}
