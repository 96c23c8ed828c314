package app.analytics

import io.reactivex.Single

/** Where the engine and the workers hand an upload payload: AnalyticsClient posts it. */
interface AnalyticsSink {
  fun send(json: String): Single<Unit>
}
