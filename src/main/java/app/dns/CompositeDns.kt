/*
 * Resolves a hostname by trying a chain of resolvers in turn and returning the first answer. The
 * lazy resolvers list, built by DnsSupplier, holds two ResolverFunction steps. The first asks the
 * DNS-over-HTTPS resolver. The second asks StaticDns, which falls back to the system resolver when
 * it has no usable addresses. Each lazy field is built once, under a lock, on first read.
 */
package app.dns

import app.analytics.ErrorType
import java.net.InetAddress
import java.net.UnknownHostException
import logging.DebugLog
import okhttp3.Dns
import report.StateReporter
import stats.EventCounters

@Suppress("UNCHECKED_CAST")
class CompositeDns : Dns {
    val hosts: List<String>? = null

    val dohDns: Lazy<Dns> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DnsOverHttpsFactory.instance)
    val dnsCache: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LoggerSupplier.DEFAULT_CACHE)
    val staticDns: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DnsSupplier(this, 0))
    val resolvers: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DnsSupplier(this, 1))

    override fun lookup(hostname: String): List<InetAddress> {
        var firstError: UnknownHostException? = null
        var depth = 0
        // Tries each resolver in order and returns the first successful result
        for (function in resolvers.value as List<(String) -> List<InetAddress>>) {
            try {
                val list = function(hostname)
                DebugLog.tag("CompositeDns").debug("lookup: $hostname, depth: $depth, ipList: $list")
                EventCounters.server = list.toString()
                StateReporter.getInstance().log(ErrorType.EVENT_LOOKUP, "[Composite($depth)]:$list")
                return list
            } catch (e: UnknownHostException) {
                // Only the first failure is kept, so the thrown error is the earliest resolver's;
                // any exception other than UnknownHostException leaves the loop at once.
                if (firstError == null) {
                    firstError = e
                }
                depth++
            }
        }
        throw firstError ?: UnknownHostException("Broken dns lookup of $hostname")
    }
}
