package network

import app.dns.CompositeDns
import logging.DebugLog

/** Resolves the collect host ahead of the first upload (DNS mode 1), through the composite resolver. */
class DnsPreloadTask(private val host: String) : Runnable {
    override fun run() {
        runCatching { CompositeDns().lookup(host) }.onFailure { DebugLog.tag("ServiceLocator").d("preloadDns $host failed: $it") }
    }
}
