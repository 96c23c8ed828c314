/*
 * Builds Retrofit clients for the dynamic links service and the DNS service, and provides helpers
 * that reshape OkHttp responses. createDynamicLinksApi reads useTestServer and the URL fields when
 * it is called, so they must be set beforehand; clients that are already built keep their
 * settings. Each call creates a new OkHttpClient with its own dispatcher.
 */
package app.dynamiclinks

import android.content.Context
import app.analytics.HeaderInterceptor
import app.dns.StaticDns
import app.analytics.Analytics
import app.dns.DnsApi
import app.logging.LogLevel
import app.logging.LoggingConfig
import app.logging.LoggingInterceptor
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import app.time.EventSerializer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Dynamic Links API 客户端
 */
object DynamicLinksClients {

    /**
     * 是否使用测试服务器
     */
    @JvmField
    var useTestServer: Boolean = false

    @Volatile
    @JvmField
    var holder: DynamicLinksHolder? = null

    @Volatile
    @JvmField
    var dnsApi: DnsApi? = null


    @JvmField
    var cacheExpiry: Long = Long.MAX_VALUE

    /** The servers' base URLs; a caller may point them elsewhere. */
    @JvmField
    var serverUrl = "https://dynamiclinks.example"

    @JvmField
    var testServerUrl = "https://test.dynamiclinks.example"



    /**
     * 创建 DynamicLinks API 客户端
     * @param context 应用上下文，用于网络连接检查
     * @return DynamicLinksApi 实例
     */
    @JvmStatic
    fun createDynamicLinksApi(context: Context): DynamicLinksApi {
        val baseUrl = if (useTestServer) {
            testServerUrl
        } else {
            serverUrl
        }

        // Raises OkHttp's default limits of 64 concurrent requests and 5 per host to 128 and 10.
        val dispatcher = Dispatcher().apply {
            maxRequests = 128
            maxRequestsPerHost = 10
        }

        // Interceptors run in the order they are added. AppHeaderInterceptor returns its own
        // response without proceeding when configuration is missing, so in that case the cache,
        // header and logging interceptors never run.
        val okHttpBuilder = OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .dns(StaticDns(context))
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(AppHeaderInterceptor())
            .addInterceptor(CacheControlInterceptor(context))
            .addInterceptor(HeaderInterceptor(1))

        // 测试环境添加日志拦截器
        if (useTestServer) {
            // Logging is added last, so it sees the request only after the earlier interceptors
            // have run.
            okHttpBuilder.addInterceptor(createLoggingInterceptor())
        }

        // RxJava2CallAdapterFactory lets the API methods return Single, and Gson uses the shared
        // EventSerializer.gson instance for bodies.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(EventSerializer.gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        return retrofit.create(DynamicLinksApi::class.java)
    }

    /** The name DeferredProvider calls. */
    @JvmStatic
    fun createApi(context: Context) = createDynamicLinksApi(context)

    /**
     * 创建 DNS API 客户端
     * @param context 应用上下文，用于网络连接检查
     * @return DnsApi 实例
     */
    @JvmStatic
    fun createDnsApi(context: Context): DnsApi {
        // Unlike the dynamic links client, this one has no configuration check, no custom
        // dispatcher and OkHttp's default timeouts and DNS, and it logs in every mode. With no
        // call adapter factory, DnsApi methods cannot return RxJava types.
        val okHttpBuilder = OkHttpClient.Builder()
            .addInterceptor(CacheControlInterceptor(context))
            .addInterceptor(createLoggingInterceptor())

        val retrofit = Retrofit.Builder()
            .baseUrl(Analytics.dnsApiUrl)
            .client(okHttpBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(EventSerializer.gson))
            .build()

        return retrofit.create(DnsApi::class.java)
    }

    /**
     * 创建日志拦截器
     * @return LoggingInterceptor 实例
     */
    @JvmStatic
    fun createLoggingInterceptor(): LoggingInterceptor {
        return LoggingInterceptor(LoggingConfig(6).apply {
            level = LogLevel.BASIC
            indent = 4
            requestTag = "DynamicLinksRequest"
            responseTag = "DynamicLinksResponse"
        })
    }

    /**
     * 将非成功响应转换为错误格式响应
     * @param response 原始响应
     * @return 错误格式的响应
     */
    @JvmStatic
    fun toErrorResponse(response: Response): Response {
        // The original status and message survive only inside the JSON body: a 404 with message
        // Not Found becomes {"code": 404, "msg": "Not Found", "data": null}.
        val errorBody = """{"code": ${response.code}, "msg": ${JSONObject.quote(response.message)}, "data": null}"""
        // Closing the original releases its body and connection; newBuilder still keeps its
        // headers and request for the copy that gets the replacement body.
        response.close()
        return response.newBuilder()
            .code(1)
            .body(errorBody.toResponseBody(null))
            .build()
    }

    /**
     * 读取原始响应体内容，并用其重新包装为新的响应体
     * @param response 原始响应
     * @return 重新包装后的响应
     */
    @JvmStatic
    fun rewrapResponseBody(response: Response): Response {
        val responseBody = response.body
        // string() reads the whole body into memory and closes the source, so the new in-memory
        // body can be read again later. A null body stays null, and the !! cannot fail because
        // bodyString is non-null only when responseBody was.
        val bodyString = responseBody?.string()
        val newBody = bodyString?.toResponseBody(responseBody!!.contentType())
        return response.newBuilder()
            .body(newBody)
            .build()
    }

}
