package app.dns

import java.io.File
import java.net.InetAddress
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

class DnsOverHttpsFactory : () -> DnsOverHttps {

    override fun invoke(): DnsOverHttps {
        // The response cache is capped at 10 MiB (10 × 1024 × 1024 bytes).
        val cache = Cache(File("cacheDir", "dnscache"), 10L * 1024 * 1024)
        val bootStap = OkHttpClient.Builder().cache(cache).build()
        // Fixed bootstrap addresses let the DoH host resolve without asking the system resolver.
        return DnsOverHttps.Builder().client(bootStap)
            .url("https://dns.google/dns-query".toHttpUrl())
            .bootstrapDnsHosts(InetAddress.getByName("8.8.4.4"), InetAddress.getByName("8.8.8.8"))
            .build()
    }

    companion object {
        val instance = DnsOverHttpsFactory()
    }
}
