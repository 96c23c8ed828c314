/*
 * Builds the DNS-over-HTTPS resolver that CompositeDns creates lazily. It uses an OkHttp client
 * with a disk response cache and the URL from DohProviderNames.googleUrl. Its bootstrap hosts give
 * the DoH server's addresses directly, instead of resolving them through DNS.
 */
package app.dns

import app.http.DohProviderNames
import java.io.File
import java.net.InetAddress
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

class DnsOverHttpsFactory : () -> DnsOverHttps {

    override fun invoke(): DnsOverHttps {
        // The response cache is capped at 10 MiB (10 × 1024 × 1024 bytes). Android points
        // java.io.tmpdir at the app's cache dir.
        val cache = Cache(File(System.getProperty("java.io.tmpdir"), "dnscache"), 10L * 1024 * 1024)
        val bootStap = OkHttpClient.Builder().cache(cache).build()
        return DnsOverHttps.Builder().client(bootStap)
            .url(DohProviderNames.googleUrl.toHttpUrl())
            .bootstrapDnsHosts(DohProviderNames.googleBootstrap.map { InetAddress.getByName(it) })
            .build()
    }

    companion object {
        /**
         * Shared initializer, but each invoke still builds a new client and cache.
         */
        val instance = DnsOverHttpsFactory()
    }
}
