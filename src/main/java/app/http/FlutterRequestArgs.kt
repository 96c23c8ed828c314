/*
 * Carries every decoded setting for one channel request.
 */
package app.http

data class FlutterRequestArgs(
    val requestId: String,
    val method: String,
    val url: String,
    val headers: LinkedHashMap<String, String>,
    val body: ByteArray?,
    val provider: String,
    val followRedirects: Boolean,
    val maxRedirects: Int,
    val connectTimeoutMs: Long,
    val receiveTimeoutMs: Long,
    val sendTimeoutMs: Long,
    val streamReadTimeoutMs: Long,
    val enableDebugLog: Boolean,
    val enableTraceLog: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Only requestId and url are compared, so two requests that differ only in headers, body
        // or timeouts are equal.
        return requestId == (other as FlutterRequestArgs).requestId && url == other.url
    }

    /**
     * Matches equals: same id and url give the same hash whatever the body.
     */
    override fun hashCode(): Int = 31 * requestId.hashCode() + url.hashCode()
}
