/*
 * Resolves hostnames through a fallback chain and remembers successful answers. Each non-empty
 * result from the system resolver or the DNS API goes through saveCache. saveCache updates the
 * in-memory hostname map and writes the whole map as JSON to analytics settings. lookupCache reads
 * that map, together with the fixed custom hosts, only after both live sources have failed. The
 * API client is created once and shared across threads.
 */
package app.dns

import analytics.prefs.AnalyticsSettings
import android.content.Context
import app.analytics.Analytics
import app.analytics.ErrorType
import app.common.SharedInitializer
import app.time.EventSerializer
import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import report.StateReporter
import stats.EventCounters

@Suppress("UNCHECKED_CAST")
class CustomDns(val context: Context, private val customHosts: List<String>?) : Dns {
    @Volatile
    private var service: DnsApi? = null
    private val dnsRecordCache = lazy(SharedInitializer(this, 3) as () -> MutableMap<String, List<String>>)

    /**
     * Order is system resolver, then the DNS API, then custom and cached hosts. The API runs when
     * the system resolver throws UnknownHostException, the hosts when the API throws anything.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        val ips = try {
            val systemDns = Dns.SYSTEM.lookup(hostname)
            saveCache(hostname, systemDns.map { it.hostAddress })
            systemDns
        } catch (systemError: UnknownHostException) {
            try {
                // Any exception here, including one raised inside the query, sends the lookup on
                // to lookupCache.
                lookupGoogleDns(hostname)
            } catch (googleError: Exception) {
                try {
                    lookupCache(hostname)
                } catch (cacheError: UnknownHostException) {
                    StateReporter.getInstance().log(ErrorType.ERROR_DNS, cacheError.message)
                    throw UnknownHostException("Broken remote config lookup of $hostname")
                }
            }
        }
        EventCounters.server = ips.toString()
        StateReporter.getInstance().log(ErrorType.EVENT_LOOKUP, "[Custom]:$ips")
        return ips
    }

    fun saveCache(domain: String, data: List<String?>) {
        val ips = data.filterNotNull()
        if (ips.isEmpty()) {
            return
        }
        try {
            val current = dnsRecordCache.value
            val currentIps = current[domain]?.sorted()

            // The sorted comparison means the same addresses in a new order, e.g. [b, a] against
            // stored [a, b], cause no preference write; only a changed set rewrites the map.
            if (ips.sorted() != currentIps) {
                current[domain] = ips
                val prefs = AnalyticsSettings.getInstance(context)
                prefs.hostAddressJson = EventSerializer.get().toJson(current)
            }
        } catch (e: Exception) {
            // Cache failures are only logged, so a lookup that already succeeded still returns its
            // addresses.
            StateReporter.getInstance().log(ErrorType.ERROR_DNS_CACHE, e.message)
        }
    }

    fun lookupCache(hostname: String): List<InetAddress> {
        val combinedIps = mutableListOf<String>().apply {
            customHosts?.let { addAll(it) }
            val cachedIps = dnsRecordCache.value[hostname]
            if (cachedIps?.isNotEmpty() == true) addAll(cachedIps)
        }

        return combinedIps.takeIf { it.isNotEmpty() }?.mapNotNull { ip ->
            runCatching { InetAddress.getByAddress(ip.split(".").map { it.toInt().toByte() }.toByteArray()) }.getOrNull()
        }?.takeIf { it.isNotEmpty() }
            ?: throw UnknownHostException("Broken cache dns lookup of $hostname")
    }

    fun lookupGoogleDns(hostname: String): List<InetAddress> {
        // Locking on this lets concurrent lookups build the API client only once.
        val api = synchronized(this) {
            service ?: Analytics.createDnsApi(context).also { service = it }
        }

        // runBlocking holds the calling thread until the query finishes, since Dns.lookup must
        // return synchronously.
        val ips = runBlocking { DnsRecordFetcher(api, hostname).fetch() }
        if (!ips.isNullOrEmpty()) {
            saveCache(hostname, ips)
            return ips.mapNotNull { ip ->
                runCatching { InetAddress.getByAddress(ip.split(".").map { it.toInt().toByte() }.toByteArray()) }.getOrNull()
            }.takeIf { it.isNotEmpty() } ?: throw UnknownHostException("Broken Google dns lookup of $hostname")
        }
        throw UnknownHostException("Broken Google dns lookup of $hostname")
    }

}
