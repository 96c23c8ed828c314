package report

import app.analytics.ConfigHolder
import app.analytics.ErrorType
import app.time.EventSerializer
import logging.DebugLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's state and error reporter: each report is logged and handed to every callback as
 * (status code, message); a map of parameters travels as its JSON text.
 */
class StateReporter {
    val callbacks = CopyOnWriteArrayList<(Int, String) -> Unit>()

    fun report(type: ErrorType, message: String?) {
        DebugLog.tag("StateReporter").d("$type: $message")
        for (callback in callbacks) callback(type.code, message ?: "")
    }

    fun reportState(type: ErrorType, params: Map<String, Any?>?) =
        report(type, params?.let { EventSerializer.instance().toJson(it) })

    fun reportError(type: ErrorType, message: String?) = report(type, message)
    fun log(type: ErrorType, message: String?) = report(type, message)
    fun logError(type: ErrorType, message: String?) = report(type, message)
    fun logEvent(type: ErrorType, message: String?) = report(type, message)
    fun logState(type: ErrorType, params: Map<String, Any?>?) = reportState(type, params)
    fun logEventWithParams(type: ErrorType, params: Map<String, Any?>?) = reportState(type, params)

    companion object {
        @JvmStatic
        fun getInstance(): StateReporter = ConfigHolder.instance
    }
}
