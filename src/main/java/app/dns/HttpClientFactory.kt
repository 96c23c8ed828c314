/*
 * Builds the OkHttp client for DnsCache with 90-second connect, read and write timeouts, adding
 * the owner's interceptor and so forcing that lazy value.
 */
package app.dns

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class HttpClientFactory(private val owner: DnsCache) : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            connectTimeout(90L, TimeUnit.SECONDS)
            readTimeout(90L, TimeUnit.SECONDS)
            writeTimeout(90L, TimeUnit.SECONDS)
            addInterceptor(owner.interceptor.value)
        }.build()
    }
}
