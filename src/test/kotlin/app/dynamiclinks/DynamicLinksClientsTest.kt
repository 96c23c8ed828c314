/*
 * Runs the dynamic-links Retrofit API against a MockWebServer. A missing app id, device id or
 * secret key is answered, in that order, with an error body built on the device, without
 * contacting the server. With all three set, answers and an HTTP 404 reach the caller, and the
 * device info map is sent URL-encoded in a header.
 */
package app.dynamiclinks

import app.config.AppConfig
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class DynamicLinksClientsTest {
    private val server = MockWebServer()
    private lateinit var api: DynamicLinksApi

    @Before
    fun start() {
        DynamicLinksClients.serverUrl = server.url("/").toString()
        api = DynamicLinksClients.createDynamicLinksApi(RuntimeEnvironment.getApplication())
        AppConfig.headers.clear()
        // Clearing the headers and stored secret makes each test start with no app id, device id
        // or key.
        AppConfig.secretStore.value?.clear()
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Both locally built and server errors surface as an HttpException whose error body holds the
     * JSON checked here.
     */
    private fun errorOf(call: () -> Any) =
        (runCatching(call).exceptionOrNull() as HttpException).response()!!.errorBody()!!.string()

    @Test
    fun missingAppIdDeviceIdOrSecretKeyIsAnsweredLocally() {
        val deepLink = { api.getDeepLink("https://s/1", 5, "sig").blockingGet() }
        assertEquals("""{"code": -1, "message": "AppId not set or empty", "data": null}""", errorOf(deepLink))
        AppConfig.setAppId("app")
        assertEquals("""{"code": -1, "message": "DeviceId not set or empty", "data": null}""", errorOf(deepLink))
        AppConfig.headers["X-DEVICE-ID"] = "dev"
        assertEquals("""{"code": -1, "message": "SecretKey not set or empty", "data": null}""", errorOf(deepLink))
        assertEquals(0, server.requestCount)
    }

    @Test
    fun answersReachTheCallerAndA404BecomesErrorJson() {
        AppConfig.setAppId("app")
        AppConfig.headers["X-DEVICE-ID"] = "dev"
        AppConfig.setSecretKey("key")
        AppConfig.defaultStore.emit(hashMapOf("model" to "a b;c"))
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok","data":{"short_url":"https://s/1"}}"""))
        server.enqueue(MockResponse().setResponseCode(404))

        assertEquals("https://s/1", api.generateShortUrl("{}".toRequestBody()).blockingGet().data!!.shortUrl)
        val sent = server.takeRequest()
        assertEquals("/api/v1/shortUrl/generate", sent.path)
        assertEquals("app", sent.getHeader("X-APP-ID"))
        // In the encoded device info, spaces become + and the semicolon becomes %3B.
        assertEquals("model=a+b%3Bc", sent.getHeader("X-DEVICE-INFO"))
        assertEquals("""{"code": 404, "msg": "Client Error", "data": null}""",
            errorOf { api.getDeepLink("https://s/1", 5, "sig").blockingGet() })
        // The short URL's colon and slashes are percent-encoded in the query.
        assertEquals("/api/v1/shortUrl/getDeepLink?short_url=https%3A%2F%2Fs%2F1&ts=5&sig=sig", server.takeRequest().path)
    }
}
