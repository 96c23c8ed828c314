package app.dns

import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Dns

/**
 * Keeps each host's answer from [dns] for [TTL_MS], so that repeated requests skip the resolver
 * (DNS over HTTPS in DioAdapterPlugin). Each lookup is told to [listener] as one line.
 */
class DnsCache(private val dns: Dns, private val listener: (String) -> Unit) : Dns {
    private val entries = ConcurrentHashMap<String, Pair<Long, List<InetAddress>>>()

    override fun lookup(hostname: String): List<InetAddress> {
        val now = System.currentTimeMillis()
        entries[hostname]?.takeIf { now - it.first < TTL_MS }?.let {
            listener("[DnsCache] hit host=$hostname addresses=${it.second}")
            return it.second
        }
        // A failed lookup throws UnknownHostException to OkHttp and caches nothing.
        val addresses = dns.lookup(hostname)
        entries[hostname] = now to addresses
        listener("[DnsCache] resolved host=$hostname addresses=$addresses")
        return addresses
    }

    companion object {
        const val TTL_MS = 60_000L
    }
}
