package logtree

import android.util.Log
import logging.DebugLog

/**
 * A log destination. [log] receives every line with its android.util.Log priority; the named
 * helpers below are the forms the SDK's callers use.
 */
abstract class LogTree {
    abstract fun log(priority: Int, tag: String?, message: String, t: Throwable?)

    fun v(message: String) = log(Log.VERBOSE, null, message, null)
    fun trace(message: String) = v(message)
    fun d(message: String) = log(Log.DEBUG, null, message, null)
    fun debug(message: String) = d(message)
    fun log(message: String) = d(message)
    fun logValue(value: Any?) = d(value.toString())
    fun i(message: String) = log(Log.INFO, null, message, null)
    fun info(message: String, args: Array<out Any?> = emptyArray()) = i(format(message, args))
    fun logInfo(message: String) = i(message)
    fun logSession(session: Any?) = i("session: $session")
    fun w(message: String) = log(Log.WARN, null, message, null)
    fun e(message: String) = log(Log.ERROR, null, message, null)
    fun e(t: Throwable) = log(Log.ERROR, null, t.toString(), t)
    fun error(message: String, args: Array<out Any?> = emptyArray()) = e(format(message, args))
    fun error(t: Throwable) = e(t)
    fun logError(message: String) = e(message)
    fun logThrowable(t: Throwable) = e(t)

    private fun format(message: String, args: Array<out Any?>) =
        if (args.isEmpty()) message else String.format(message, *args)

    companion object {
        /** The tree every planted tree hangs from. */
        val shared: LogTree get() = DebugLog
    }
}
