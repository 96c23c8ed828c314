/*
 * Records named timestamps from SystemClock.elapsedRealtime and reports milliseconds since a mark.
 * An unknown name yields 0, and PREDICTED_LAUNCHED starts 2000 ms before initialization.
 */
package app.session

import android.os.SystemClock

object ElapsedTimer {
    @JvmField
    val markTimes: LinkedHashMap<String, Long> = linkedMapOf(
        "PREDICTED_LAUNCHED" to (SystemClock.elapsedRealtime() - 2000)
    )

    @JvmStatic
    fun elapsedSince(name: String): Long {
        val now = SystemClock.elapsedRealtime()
        return now - (markTimes[name] ?: now)
    }

    @JvmStatic
    fun markTime(name: String) {
        markTimes[name] = SystemClock.elapsedRealtime()
    }
}
