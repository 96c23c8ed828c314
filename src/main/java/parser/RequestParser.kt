/*
 * Turns the argument map of a Dart request call into FlutterRequestArgs. It returns null before
 * reading anything else when requestId is absent or url does not parse as an http or https URL.
 * Every other entry falls back to a default when it is missing or of the wrong type: GET, the
 * google provider, redirects followed up to 5, and 300 s timeouts.
 */
package parser

import app.http.FlutterRequestArgs
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Reads the request map the Dart side sends. Null when the request id is missing or the url is
 * not a valid http(s) URL.
 */
object RequestParser {
    fun parse(args: Map<*, *>): FlutterRequestArgs? {
        val requestId = args["requestId"]?.toString() ?: return null
        val url = (args["url"] as? String)?.takeIf { it.toHttpUrlOrNull() != null } ?: return null
        val headers = LinkedHashMap<String, String>()
        (args["headers"] as? Map<*, *>)?.forEach { (key, value) ->
            if (key != null && value != null) {
                // A list value becomes one comma-joined header, e.g. ["a", "b"] gives "a, b";
                // entries with a null key or value are dropped.
                headers[key.toString()] = if (value is List<*>) value.joinToString(", ") else value.toString()
            }
        }
        // Read before the others because streamReadTimeoutMs falls back to it when absent.
        val receiveTimeoutMs = millis(args["receiveTimeoutMs"])
        return FlutterRequestArgs(
            requestId = requestId,
            method = args["method"] as? String ?: "GET",
            url = url,
            headers = headers,
            body = when (val body = args["body"]) {
                is ByteArray -> body
                is String -> body.toByteArray()
                else -> null
            },
            provider = args["dohProvider"] as? String ?: "google",
            followRedirects = args["followRedirects"] as? Boolean ?: true,
            maxRedirects = (args["maxRedirects"] as? Number)?.toInt() ?: 5,
            connectTimeoutMs = millis(args["connectTimeoutMs"]),
            receiveTimeoutMs = receiveTimeoutMs,
            sendTimeoutMs = millis(args["sendTimeoutMs"]),
            streamReadTimeoutMs = (args["streamReadTimeoutMs"] as? Number)?.toLong() ?: receiveTimeoutMs,
            enableDebugLog = args["enableDebugLog"] == true,
            enableTraceLog = args["enableTraceLog"] == true,
        )
    }

    // A missing timeout keeps the request clients' 300 s default.
    private fun millis(value: Any?): Long = (value as? Number)?.toLong() ?: 300_000L
}
