/*
 * Sends one analytics event by gzipping its JSON text and posting it through the Retrofit API that
 * Analytics assigns to api before handing the client out. Returns the API's Single, or an erroring
 * Single when there is nothing to send.
 */
package app.analytics

import io.reactivex.Single
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.GZIPOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import report.StateReporter

class AnalyticsClient : AnalyticsSink {
  /**
   * Must be set before send gets non-blank json, since send dereferences it with !!.
   */
  @JvmField
  var api: AnalyticsApi? = null

  /**
   * Blank json yields an erroring Single instead of a request; otherwise the trimmed text is gzipped and
   * posted.
   */
  override fun send(json: String): Single<Unit> {
    var body: ByteArray? = null
    if (json.isNotBlank()) {
      try {
        val content = json.trim()
        val zippedContent = ByteArrayOutputStream().also {
          val gzip = GZIPOutputStream(it)
          gzip.write(content.toByteArray(Charset.forName("UTF-8")))
          // Closing before reading the buffer writes the gzip trailer, so the bytes form a
          // complete stream.
          gzip.close()
        }
        body = zippedContent.toByteArray()
      } catch (e: IOException) {
        StateReporter.getInstance()
          .report(ErrorType.ERROR_ZIP, e.message)
        // Reported and then rethrown, so a compression failure is thrown from send itself rather
        // than delivered through the Single.
        throw e
      }
    }

    return if (body == null) {
      val error = IllegalArgumentException("param json is null or gzip fail")
      Single.error<Unit> { error }
    } else {
      api!!.postEvent(body.toRequestBody("application/json".toMediaType()))
    }
  }

}
