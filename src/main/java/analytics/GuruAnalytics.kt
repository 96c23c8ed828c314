package analytics

import engine.GuruAnalyticsImpl
import event.EventPriority

/** The analytics SDK as the app calls it; its one implementation is [GuruAnalyticsImpl]. */
abstract class GuruAnalytics {
    abstract fun logEvent(eventName: String, parameters: Map<String, Any>, priority: EventPriority)

    abstract fun setProperty(key: String, value: String)

    companion object {
        @JvmStatic
        fun getInstance(): GuruAnalytics = GuruAnalyticsImpl
    }
}
