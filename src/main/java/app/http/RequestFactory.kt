/*
 * Turns a decoded method, url, headers and raw body into an OkHttp Request. Filtered headers are
 * added in order, their content type sets the body's media type, and the method decides whether a
 * body is attached.
 */
package app.http

import java.util.LinkedHashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.EMPTY_REQUEST

object RequestFactory {

    fun buildRequest(
        method: String,
        url: String,
        headers: LinkedHashMap<String, String>,
        body: ByteArray?,
    ): Request {
        val builder = Request.Builder().url(url)

        // Internal control headers are not sent with the request.
        val cleanedHeaders = LinkedHashMap<String, String>()
        headers.forEach { (k, v) ->
            if (!k.lowercase().startsWith("x-guru-internal-")) {
                cleanedHeaders[k] = v
            }
        }
        for ((k, v) in cleanedHeaders) {
            builder.addHeader(k, v)
        }

        // Only these two exact spellings are looked up, so a key such as CONTENT-TYPE leaves the
        // body without a media type.
        val contentType = cleanedHeaders["content-type"] ?: cleanedHeaders["Content-Type"]
        val mediaType = contentType?.toMediaTypeOrNull()
        val requestBody = body?.let { it.toRequestBody(mediaType) }

        // OkHttp requires a body for POST, PUT and PATCH, so an empty one is used when none is
        // given. GET and HEAD drop any supplied body.
        when (method.uppercase()) {
            "GET" -> builder.method("GET", null)
            "POST" -> builder.method("POST", requestBody ?: "".toRequestBody(null))
            "PUT" -> builder.method("PUT", requestBody ?: "".toRequestBody(null))
            "DELETE" -> if (requestBody != null) builder.method("DELETE", requestBody) else builder.method("DELETE", EMPTY_REQUEST)
            "PATCH" -> builder.method("PATCH", requestBody ?: "".toRequestBody(null))
            "HEAD" -> builder.method("HEAD", null)
            else -> builder.method(method, requestBody)
        }

        return builder.build()
    }
}
