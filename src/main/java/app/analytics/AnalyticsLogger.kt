package app.analytics

import logging.DebugLog

/** The consent and platform code's log of what it did (log) and of consent events (logEvent). */
object AnalyticsLogger {
  private val tree = DebugLog.tag("AnalyticsLogger")

  fun log(msg: String) {
    tree.d(msg)
  }

  fun logEvent(name: String) {
    tree.d("event $name")
  }
}
