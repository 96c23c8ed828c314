/*
 * Bridges a plain two-argument function to one of two plugin objects, casting its untyped
 * arguments by kind, so a wrong target or argument type throws ClassCastException.
 */
package app.http

import guru.analytics.flutter.GuruAnalyticsPlugin

// Kind 0 forwards (message, level) log lines; any other kind forwards (status, message) updates.
class CallbackAdapter(private val target: Any, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val message = first as String
                val level = second as String
                (target as DioAdapterPlugin).log(message, level)
            }
            else -> {
                val status = first as Int
                val message = second as String
                val plugin = target as GuruAnalyticsPlugin
                // The status callback is posted to the plugin's main handler and runs later on
                // that handler's thread, whereas log lines are forwarded at once.
                plugin.mainHandler.post { plugin.notifyStatusChange(status, message) }
            }
        }
    }
}
