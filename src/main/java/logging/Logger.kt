package logging

import android.util.Log

/**
 * Smallest version of the logging facility's Logger, with only what app.platform calls (d); the
 * facility (branch h-data) takes its place at merge.
 */
object Logger {
    fun d(msg: String) {
        Log.d("Guru", msg)
    }
}
