/*
 * Logs each OkHttp call through DebugLog at its LoggingConfig level: the request line before the
 * call proceeds, then status, URL and elapsed milliseconds. HEADERS adds headers, BODY adds
 * bodies; a failed call is logged as an error and rethrown.
 */
package app.logging

import java.io.IOException
import logging.DebugLog
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/** Writes each call to DebugLog: the request under requestTag, the answer under responseTag. */
class LoggingInterceptor(private val config: LoggingConfig) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (config.level == LogLevel.NONE) return chain.proceed(request)
        // The request body is copied into a Buffer so that it can be logged without consuming it;
        // below BODY nothing is read.
        val body = request.body?.takeIf { config.level == LogLevel.BODY }?.let { Buffer().apply { it.writeTo(this) } }
        DebugLog.tag(config.requestTag).d("--> ${request.method} ${request.url}" +
            details(request.headers, body?.let { text(request.headers, it.readByteArray()) }))
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            DebugLog.tag(config.responseTag).e("<-- HTTP FAILED ${request.url}: $e")
            throw e
        }
        val ms = (System.nanoTime() - start) / 1_000_000
        // peekBody reads a copy, so the caller still gets the whole response body.
        val answer = if (config.level == LogLevel.BODY) text(response.headers, response.peekBody(Long.MAX_VALUE).bytes()) else null
        DebugLog.tag(config.responseTag).d("<-- ${response.code} ${response.message} ${request.url} (${ms}ms)" +
            details(response.headers, answer))
        return response
    }

    private fun details(headers: Headers, body: String?): String =
        (if (config.level >= LogLevel.HEADERS) "\n$headers".trimEnd() else "") + (body?.let { "\n$it" } ?: "")

    /** A gzipped body is told by its size; JSON is indented by config.indent. */
    private fun text(headers: Headers, bytes: ByteArray): String {
        // A missing header gives false here, so the body is decoded as text.
        if (headers["Content-Encoding"].equals("gzip", true)) return "(gzip body, ${bytes.size} bytes)"
        val text = String(bytes, Charsets.UTF_8)
        return runCatching {
            // Text that parses as neither a JSON array nor a JSON object is logged as it came.
            if (text.trimStart().startsWith("[")) JSONArray(text).toString(config.indent) else JSONObject(text).toString(config.indent)
        }.getOrDefault(text)
    }
}
