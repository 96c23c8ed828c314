package app.dns

import app.analytics.Analytics
import app.time.EventSerializer
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Keeps each host's answer from [dns] for [TTL_MS], so that repeated requests skip the resolver
 * (DNS over HTTPS in DioAdapterPlugin). Each lookup is told to [listener] as one line.
 */
class DnsCache(private val dns: Dns?, private val listener: (String) -> Unit) : Dns {
    /** With no resolver given, answers come from the DNS JSON API ([api], through DnsRecordLookup). */
    constructor() : this(null, {})

    val interceptor: Lazy<Interceptor> = lazy { LoggerSupplier.LOGGER() as Interceptor }
    val client: Lazy<OkHttpClient> = lazy(HttpClientFactory(this))
    val api: Lazy<DnsApi> = lazy {
        Retrofit.Builder().baseUrl(Analytics.dnsApiUrl).client(client.value)
            .addConverterFactory(GsonConverterFactory.create(EventSerializer.gson))
            .build().create(DnsApi::class.java)
    }

    private val entries = ConcurrentHashMap<String, Pair<Long, List<InetAddress>>>()

    override fun lookup(hostname: String): List<InetAddress> {
        val now = System.currentTimeMillis()
        entries[hostname]?.takeIf { now - it.first < TTL_MS }?.let {
            listener("[DnsCache] hit host=$hostname addresses=${it.second}")
            return it.second
        }
        // A failed lookup throws UnknownHostException to OkHttp and caches nothing.
        val addresses = dns?.lookup(hostname) ?: lookupApi(hostname)
        entries[hostname] = now to addresses
        listener("[DnsCache] resolved host=$hostname addresses=$addresses")
        return addresses
    }

    private fun lookupApi(hostname: String): List<InetAddress> =
        runBlocking { DnsRecordLookup(this@DnsCache, hostname).lookup() }
            ?.map { InetAddress.getByName(it) }?.takeIf { it.isNotEmpty() }
            ?: throw UnknownHostException("No DNS API answer for $hostname")

    companion object {
        const val TTL_MS = 60_000L
    }
}
