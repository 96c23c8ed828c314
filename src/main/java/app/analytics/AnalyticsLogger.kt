package app.analytics

import android.util.Log

/** The consent and platform code's log of what it did (log) and of consent events (logEvent). */
object AnalyticsLogger {
    fun log(msg: String) {
        Log.d("AnalyticsLogger", msg)
    }

    fun logEvent(name: String) {
        Log.d("AnalyticsLogger", "event $name")
    }
}
