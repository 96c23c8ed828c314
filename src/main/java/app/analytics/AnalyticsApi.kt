/*
 * Retrofit endpoint that posts one prepared event body to "event".
 */
package app.analytics

import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface AnalyticsApi {

  @POST("event")
  fun postEvent(@Body event: RequestBody): Single<Unit>
}
