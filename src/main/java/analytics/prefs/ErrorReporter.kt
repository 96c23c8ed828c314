package analytics.prefs

import android.util.Log
import logging.DebugLog

/** Error callback: kind 0 forwards to the debug log, any other kind logs a failed preference save. */
class ErrorReporter(private val kind: Int) : (Throwable) -> Unit {
    /**
     * Kind 0 goes to DebugLog; any other kind prints the stack trace and logs it under tag
     * "Preference".
     */
    override fun invoke(e: Throwable) {
        when (kind) {
            0 -> DebugLog.instance.error(e)
            else -> { e.printStackTrace(); Log.d("Preference", "====> jdoe saveNewValue error!", e) }
        }
    }

    companion object {
        val logError = ErrorReporter(0)
        val logSaveError = ErrorReporter(1)
    }
}
