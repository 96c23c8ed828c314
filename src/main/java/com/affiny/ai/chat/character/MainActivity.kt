package com.affiny.ai.chat.character

import android.content.ComponentCallbacks2
import android.content.Intent
import app.memory.pressure.MemoryPressureMonitor
import app.memory.pressure.TrimLevel
import app.platform.IntentHandler
import app.providers.DeferredProvider
import app.runner.DispatchRunnable
import splash.GuruActivity

/** The app's launcher activity: the splash activity with the memory pressure monitor and the app services. */
class MainActivity : GuruActivity() {
    val trimManager = lazy { MemoryPressureMonitor(applicationContext) }
    var channelHandler: IntentHandler? = null
    val services = lazy(DeferredProvider(this, 8))

    /** A later intent goes to Dart through the handler that sent the launch intent. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        channelHandler?.let { handler.post(DispatchRunnable(19, it, intent)) }
    }

    /** Each Android trim-memory level is sent to Dart as the memory pressure signal of its kind. */
    @Suppress("DEPRECATION")
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        trimManager.value.emitSignal(
            when {
                level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> TrimLevel.COMPLETE
                level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE -> TrimLevel.MODERATE
                level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> TrimLevel.BACKGROUND
                level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> TrimLevel.UI_HIDDEN
                level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> TrimLevel.RUNNING_CRITICAL
                level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> TrimLevel.RUNNING_LOW
                else -> TrimLevel.RUNNING_MODERATE
            },
        )
    }
}
