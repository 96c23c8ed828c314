/*
 * Lazy initializer chosen by kind. Kind 0 yields a new DnsCache; any other kind yields a
 * LoggingInterceptor at BASIC level that tags DnsRequest and DnsResponse entries. Both suppliers
 * are shared companion singletons.
 */
package app.dns

import app.logging.LogLevel
import app.logging.LoggingConfig
import app.logging.LoggingInterceptor

class LoggerSupplier(private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> DnsCache()
            else -> LoggingInterceptor(LoggingConfig(1).apply {
                level = LogLevel.BASIC
                bodyLimit = 4
                requestTag = "DnsRequest"
                responseTag = "DnsResponse"
            })
        }
    }

    companion object {
        val DEFAULT_CACHE = LoggerSupplier(0)
        val LOGGER = LoggerSupplier(1)
    }
}
