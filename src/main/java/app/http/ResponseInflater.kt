/*
 * Intercepts OkHttp responses and inflates deflate-encoded bodies lazily as they are read. Other
 * encodings and responses without a body are returned unchanged.
 */
package app.http

import java.util.zip.Inflater
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.InflaterSource
import okio.buffer

class ResponseInflater : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val encoding = response.header("Content-Encoding")
        if (encoding == null || !encoding.equals("deflate", ignoreCase = true)) {
            return response
        }

        val body = response.body ?: return response
        val encodedSource: okio.Source = body.source()
        // A default Inflater expects zlib-framed input.
        val inflater = Inflater()
        val inflatingSource = InflaterSource(encodedSource, inflater)
        val inflatedBody =
            inflatingSource.buffer().asResponseBody(body.contentType(), -1L)

        val newResponse = response.newBuilder()
        // Both headers describe the compressed bytes, so keeping them would misstate the new body.
        newResponse.removeHeader("Content-Encoding")
        newResponse.removeHeader("Content-Length")
        newResponse.body(inflatedBody)
        return newResponse.build()
    }
}
