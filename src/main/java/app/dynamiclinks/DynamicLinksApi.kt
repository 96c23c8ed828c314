package app.dynamiclinks

import app.dynamiclinks.model.ApiResponse
import app.dynamiclinks.model.DeepLinkResult
import app.dynamiclinks.model.ShortUrlResult
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Relative paths resolve against the base URL chosen in createDynamicLinksApi, and every call
 * passes through that client's interceptors, so missing ids or a missing secret key give a local
 * error response.
 */
interface DynamicLinksApi {

    /**
     * 创建短链接
     * @param body 包含短链接创建参数的请求体
     * @return 短链接生成结果
     */
    @POST("api/v1/shortUrl/generate")
    fun generateShortUrl(
        @Body body: RequestBody
    ): Single<ApiResponse<ShortUrlResult>>

    /**
     * 通过 short_url 获取 deep link
     * @param shortUrl 短链接
     * @param timestamp 时间戳
     * @param signature 签名
     * @return DeepLink 结果
     */
    @GET("api/v1/shortUrl/getDeepLink")
    fun getDeepLink(
        @Query("short_url") shortUrl: String,
        @Query("ts") timestamp: Long,
        @Query("sig") signature: String
    ): Single<ApiResponse<DeepLinkResult>>
}
