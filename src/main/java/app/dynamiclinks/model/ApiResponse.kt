package app.dynamiclinks.model

import com.google.gson.annotations.SerializedName

/** The server's envelope: {"code": ..., "msg": ..., "data": ...}, as HeaderInterceptor(1) also writes it. */
data class ApiResponse<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: T?
)

data class ShortUrlResult(@SerializedName("short_url") val shortUrl: String?)

data class DeepLinkResult(@SerializedName("deep_link") val deepLink: String?)
