package app.session

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * The engine's foreground helper: [observer] follows the app's process lifecycle, and each stay in
 * the foreground is added to the stored total (total_duration_fg_event) when the app leaves it.
 */
class ForegroundTracker(private val engine: EventEngine) {
    @Volatile private var since = 0L
    @Volatile var started = false
        private set

    val timer = Timer()

    inner class Timer {
        /** Starts counting: at once when the app is already in the foreground. */
        fun start() {
            started = true
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) since = SystemClock.elapsedRealtime()
        }
    }

    val observer = LifecycleEventObserver { _, event ->
        if (!started) return@LifecycleEventObserver
        if (event == Lifecycle.Event.ON_START) since = SystemClock.elapsedRealtime()
        if (event == Lifecycle.Event.ON_STOP && since > 0) {
            val total = engine.store.prefs.getLong("total_duration_fg_event", 0L) + SystemClock.elapsedRealtime() - since
            since = 0L
            engine.store.setTotalDurationFgEvent(total)
        }
    }
}
