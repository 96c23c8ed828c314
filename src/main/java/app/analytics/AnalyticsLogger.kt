package app.analytics

import android.util.Log

/**
 * Smallest version of the analytics logger, with only what app.platform and GdprHelper call
 * (log, logEvent), logging through android.util.Log; the logging facility takes its place at merge.
 */
object AnalyticsLogger {
    fun log(msg: String) {
        Log.d("AnalyticsLogger", msg)
    }

    fun logEvent(name: String) {
        Log.d("AnalyticsLogger", "event $name")
    }
}
