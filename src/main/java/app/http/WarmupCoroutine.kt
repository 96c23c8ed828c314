/*
 * Warms up connections by building the DoH-backed client for the requested provider, keeping only
 * the supplied hosts that look like bare hostnames, and sending each one a HEAD request over HTTPS
 * in turn. Each host's failure is logged and the loop moves on, so one bad host never stops the
 * rest. The Flutter result is answered on the main handler, with null once all hosts are tried or
 * with WARMUP_ERROR if setup fails.
 */
package app.http

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.TimeUnit
import okhttp3.Request

/**
 * Pre-resolves hosts by sending a HEAD request to each one through the
 * DoH-backed client of the chosen provider.
 */
internal suspend fun WarmupCoroutine(
    call: MethodCall,
    plugin: DioAdapterPlugin,
    result: MethodChannel.Result
) {
    try {
        // If the arguments are not a map, this cast throws and the caller gets WARMUP_ERROR.
        val args = call.arguments as Map<*, *>
        val providerName = (args["dohProvider"] as? String) ?: "google"
        val preResolveHosts = args["preResolveHosts"] as? List<*>
        // Number accepts an int or a long from Dart; the default of 15000 ms covers connect, read
        // and write.
        val warmupTimeoutMs = (args["warmupTimeoutMs"] as? Number)?.toLong() ?: 15000L

        plugin.log("[Warmup] Starting warmup for provider=$providerName", "info")

        val client = plugin.getDohClient(providerName, true)
        val timeoutMs = warmupTimeoutMs

        if (preResolveHosts != null) {
            val hosts = preResolveHosts.filterIsInstance<String>()
            // Host validation: bare hostnames with an optional port, no scheme or path
            val dnsRegex = Regex("^[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*(:[0-9]{1,5})?$")
            val safeHosts = hosts.filter { host ->
                host.isNotBlank()
                    && !host.contains("://")
                    && !host.contains("/")
                    && dnsRegex.matches(host)
            }

            for (host in safeHosts) {
                try {
                    val request = Request.Builder()
                        .url("https://$host")
                        .method("HEAD", null)
                        .build()

                    val hostClient = client.newBuilder()
                        .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                        .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                        .build()

                    val response = hostClient.newCall(request).execute()
                    // use closes the response so its connection is released; only the status code
                    // is logged.
                    response.use { plugin.log("[Warmup] Pre-resolved $host (status=${it.code})", "info") }
                } catch (e: Exception) {
                    plugin.log("[Warmup] Failed to pre-resolve $host: ${e.message}", "error")
                }
            }
        }

        // Success is sent even if every host failed or none were given.
        plugin.mainHandler.post { result.success(null) }
    } catch (e: Exception) {
        plugin.mainHandler.post { result.error("WARMUP_ERROR", "Warmup failed", null) }
    }
}
