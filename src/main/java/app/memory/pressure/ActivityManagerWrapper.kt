/*
 * Holds an ActivityManager as the receiver for memory-class readings.
 */
package app.memory.pressure

import android.app.ActivityManager

class ActivityManagerWrapper(
    val activityManager: ActivityManager,
)
