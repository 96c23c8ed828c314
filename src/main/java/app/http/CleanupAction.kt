package app.http

import okhttp3.OkHttpClient

/**
 * Closes the clients drained from the plugin's caches on detach. Only the DoH clients own an
 * HTTP cache (guru_doh_cache); the request clients own none.
 */
class CleanupAction(
    private val plugin: DioAdapterPlugin,
    private val clients: List<OkHttpClient>,
    private val dohClients: List<OkHttpClient>,
) : () -> Unit {
    override fun invoke() {
        clients.forEach { DioAdapterPlugin.closeClient(it, false) }
        dohClients.forEach { DioAdapterPlugin.closeClient(it, true) }
        plugin.log("[Cleanup] Closed ${clients.size} clients and ${dohClients.size} DoH clients", "debug")
    }
}
