package app.dns

import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import retrofit2.http.Query

/** The DNS JSON API (Google's "resolve"): Analytics.createDnsApi and DnsCache build it. */
interface DnsApi {
    @GET("resolve")
    suspend fun query(@Query("name") name: String): DnsResponse
}

/** The API's answer; "Answer" is absent when the name has no records. */
data class DnsResponse(@SerializedName("Answer") val answers: List<Answer>?)
