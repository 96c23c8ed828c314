package network

import app.analytics.Analytics
import logging.DebugLog

/** Resolves the collect host ahead of the first upload (DNS mode 1), through the upload client's composite resolver. */
class DnsPreloadTask(private val host: String) : Runnable {
    override fun run() {
        runCatching { Analytics.compositeDns.value.lookup(host) }.onFailure { DebugLog.tag("ServiceLocator").d("preloadDns $host failed: $it") }
    }
}
