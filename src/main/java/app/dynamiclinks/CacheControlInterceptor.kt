/*
 * Adds a Cache-Control header to responses that arrive without one, choosing the policy from the
 * device's connectivity at that moment. The request is sent first and the header is decided
 * afterwards, so a Cache-Control sent by the server is kept as it is. Any exception from the
 * downstream chain becomes a local JSON error response instead of being thrown.
 */
package app.dynamiclinks

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

class CacheControlInterceptor(private val context: Context?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            val originalResponse = chain.proceed(request)

            // 检查原始响应是否已有 Cache-Control 头
            val existingHeaders = sortedSetOf(String.CASE_INSENSITIVE_ORDER)
            // Header names go into a case-insensitive set, so a server header spelled
            // cache-control or CACHE-CONTROL also counts as present.
            originalResponse.headers.let { headers ->
                repeat(headers.size) { index ->
                    existingHeaders.add(headers.name(index))
                }
            }
            if ("Cache-Control" in existingHeaders) {
                return originalResponse.newBuilder().build()
            }

            // Connectivity is checked after the response has arrived, so the policy reflects the
            // network state at that point, not when the request was sent.
            val networkAvailable = isNetworkAvailable()
            val cacheControl = if (networkAvailable) {
                "public, max-age=300" // 有网络：缓存5分钟
            } else {
                "public, only-if-cached, max-stale=2419200" // 无网络：可使用缓存28天
            }

            originalResponse.newBuilder()
                .header("Cache-Control", cacheControl)
                .build()
        } catch (e: Exception) {
            // This error body names its text field msg, whereas the body built by
            // AppHeaderInterceptor names it message.
            val errorBody = """{"code": -1, "msg": ${JSONObject.quote(e.message.toString())}, "data": null}"""
            Response.Builder()
                .code(1)
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .message(e.message.toString())
                .body(errorBody.toResponseBody(null))
                .build()
        }
    }

    /**
     * Returns true only when the active network reports a Wi-Fi, cellular or Ethernet transport. A
     * null context, a missing ConnectivityManager, no active network or no capabilities each give
     * false, which selects the offline cache policy.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false

        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(network) ?: return false
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }
}
