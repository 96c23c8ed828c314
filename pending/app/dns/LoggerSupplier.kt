package app.dns

import app.config.LogSettings
import app.http.HttpLogInterceptor
import app.http.LogLevel

class LoggerSupplier(private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        // Kind 0 yields a fresh DnsCache. Any other kind yields a basic-level logging interceptor.
        return when (kind) {
            0 -> DnsCache()
            else -> HttpLogInterceptor(LogSettings(1).apply {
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
