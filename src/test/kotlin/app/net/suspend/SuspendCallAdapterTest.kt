/*
 * Tests SuspendCallAdapter against a MockWebServer. Its adapt method is called with a Retrofit
 * Call and a one-element array holding the coroutine's continuation, the way a compiled suspend
 * method receives its continuation as the last argument. The first request gets a body and checks
 * that the awaited value is that body. The second never gets a response and checks that cancelling
 * the coroutine cancels the in-flight Call.
 */
package app.net.suspend

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class SuspendCallAdapterTest {
    interface Service {
        @GET("x")
        fun get(): Call<ResponseBody>
    }

    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun adaptAwaitsTheCallAndCancelsItWithTheCoroutine() = runBlocking {
        server.enqueue(MockResponse().setBody("done"))
        // NO_RESPONSE keeps the second request hanging, so the awaiting coroutine is still
        // suspended when it is cancelled.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        val service = Retrofit.Builder().baseUrl(server.url("/")).build().create(Service::class.java)
        // The converter passes the body through unchanged and the delegate adapter returns the
        // Call itself, so the awaited value is the raw ResponseBody.
        val adapter = SuspendCallAdapter(Service::class.java.getMethod("get"), OkHttpClient(),
            Converter<ResponseBody, Any> { it }, object : CallAdapter<Any, Any> {
                override fun responseType() = Any::class.java
                override fun adapt(call: Call<Any>) = call
            })
        // The intrinsic hands adapt the raw continuation. Adapt either returns the value directly
        // or returns the suspended marker and resumes the continuation later.
        suspend fun await(call: Call<Any>): Any? =
            suspendCoroutineUninterceptedOrReturn { adapter.adapt(call, arrayOf(it)) }

        assertEquals("done", (await(service.get() as Call<Any>) as ResponseBody).string())

        val call = service.get() as Call<Any>
        val job = launch(Dispatchers.IO) { await(call) }
        // Taking two requests blocks until the hanging request reaches the server, so the Call is
        // in flight when the job is cancelled.
        withContext(Dispatchers.IO) { server.takeRequest(); server.takeRequest() }
        job.cancel()
        job.join()
        assertTrue(call.isCanceled)
    }
}
