/*
 * Adds headers to outgoing OkHttp requests and inspects the responses, with behaviour chosen by
 * mode. Mode 0, used by the analytics client, adds the gzip and event headers plus
 * Analytics.headers, and uses the server Date header and half the round-trip time to adjust the
 * shared Clock. Any other mode adds the AppConfig headers and an encoded device-info header, then
 * passes the response to DynamicLinksClients. In that mode a network failure becomes a synthetic
 * JSON error response instead of an exception.
 */
package app.analytics

import android.os.SystemClock
import app.config.AppConfig
import app.dynamiclinks.DynamicLinksClients
import app.time.Clock
import java.net.URLEncoder
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import report.StateReporter

class HeaderInterceptor(private val mode: Int) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    when (mode) {
      0 -> {
        val request = chain.request()
        // Holds the start time, then is reused for half the elapsed round trip as the estimated
        // one-way latency.
        var send = SystemClock.elapsedRealtime()
        val builder = request.newBuilder()
        builder.header("Content-Encoding", "gzip")
        builder.header("x_event_type", "event")
        for ((key, value) in Analytics.headers) {
          builder.header(key, value)
        }
        return try {
          val response = chain.proceed(builder.build())
          send = (SystemClock.elapsedRealtime() - send) / 2
          // Example: sent at elapsed 1000 ms and answered at 1200 ms gives send 100; with Date D,
          // server time now is D+100 and offset becomes D+100-1200, so elapsed time plus offset
          // tracks server time.
          response.headers.getDate("Date")?.run {
            time
          }?.let { date ->
            if (send < Analytics.bestLatency) {
              val now = date + send
              synchronized(Clock) {
                Clock.offset = now - SystemClock.elapsedRealtime()
                // lastTime only moves forward, so an estimate dated earlier never rolls it back.
                if (now > Clock.lastTime) {
                  Clock.lastTime = now
                }
              }
              Analytics.bestLatency = send
            }
            return@let
          }
          response
        } catch (e: Exception) {
          val errorReporter = StateReporter.getInstance()
          errorReporter.report(ErrorType.ERROR_API, e.message)
          throw e
        }
      }
      else -> {
        val request: okhttp3.Request = chain.request()
        var cachedTime = SystemClock.elapsedRealtime()

        //设置追踪headers
        val builder = request.newBuilder()
        AppConfig.headers.forEach { (key, value) ->
          builder.header(key, value)
        }
        // A missing store gives an empty device-info header.
        val oldHeaders = AppConfig.defaultStore.value ?: hashMapOf()
        // Values are URL-encoded so separators inside them cannot break the key=value;key=value
        // format, and null values become empty; e.g. a=1 and b="x y" give a=1;b=x+y.
        builder.header("X-DEVICE-INFO", oldHeaders.map {
          val value = it.value.orEmpty()
          val encoded = if (Charset.isSupported("UTF-8")) {
            URLEncoder.encode(value, "UTF-8")
          } else {
            URLEncoder.encode(value)
          }
          "${it.key}=$encoded"
        }.joinToString(";"))
        val newRequest = builder.build()

        var response: Response? = null
        try {
          response = chain.proceed(newRequest)
          cachedTime = (SystemClock.elapsedRealtime() - cachedTime) / 2
          //filter the time of request spend
          response.headers.getDate("Date")?.run {
              time
            }?.let {
              // cacheExpiry keeps the smallest half round trip seen, in the same way as
              // bestLatency in mode 0.
              if (cachedTime < DynamicLinksClients.cacheExpiry) {
                DynamicLinksClients.cacheExpiry = cachedTime
              }
            }
          response = if (response.isSuccessful) {
            DynamicLinksClients.rewrapResponseBody(response)
          } else {
            DynamicLinksClients.toErrorResponse(response)
          }
          return response
        } catch (ex: Exception) {
          // JSONObject.quote escapes the message into a valid JSON string; a null message becomes
          // the quoted text null.
          val news = """{"code": -1, "msg": ${JSONObject.quote(ex.message.toString())}, "data": null}"""
          // Code 1, carrying the original request, lets callers parse a body with code -1 instead
          // of handling an exception.
          val builderResponse = Response.Builder().code(1)
            .request(newRequest)
            .protocol(Protocol.HTTP_1_1)
            .message(ex.message.toString())
            .body(news.toResponseBody(null))
          response = builderResponse.build()
          return response
        }
      }
    }
  }
}
