package app.analytics

import app.net.RetrofitCall
import app.net.http.Body
import app.net.http.Post
import okhttp3.RequestBody

interface AnalyticsApi {

  /**
   * Posts one gzipped event payload to "event", relative to the base URL.
   */
  @Post("event")
  fun postEvent(@Body event: RequestBody): RetrofitCall<Unit>
}
