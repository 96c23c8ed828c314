package app.time

import android.os.SystemClock

/**
 * The SDK's clock. Once a server Date has been seen, [offset] maps elapsedRealtime to server time;
 * until then the device clock is used. [now] never goes back below [lastTime].
 */
object Clock {
    @JvmField
    var offset = 0L

    @JvmField
    var lastTime = 0L

    val instance: Clock get() = this

    fun currentTimeMillis(): Long =
        if (offset != 0L) SystemClock.elapsedRealtime() + offset else System.currentTimeMillis()

    @Synchronized
    fun now(): Long {
        val time = currentTimeMillis()
        if (time > lastTime) lastTime = time
        return lastTime
    }
}
