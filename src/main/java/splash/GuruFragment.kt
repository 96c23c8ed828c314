/*
 * Configures the fragment's Flutter engine and ends the splash phase when the first Flutter frame
 * is shown. When hosted by a GuruActivity, configureFlutterEngine moves the activity's
 * memory-pressure channel onto the new engine, sends the launch intent through an IntentHandler
 * and opens the log channel bridge. onFlutterUiDisplayed cancels the activity's fallback runnable
 * and posts the reveal directly.
 */
package splash

import android.util.Log
import com.affiny.ai.chat.character.MainActivity
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister
import app.memory.pressure.MemoryPressureChannel
import app.memory.pressure.MemoryPressureSignal

class GuruFragment : FlutterFragment() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine)

        Log.d(
            "GuruFragment",
            "configureFlutterEngine ${activity is GuruActivity}",
        )

        if (activity is GuruActivity) {
            // The cast requires the host GuruActivity to be a MainActivity.
            val mainActivity = activity as MainActivity
            mainActivity.trimManager.value.apply {
                // Holding the trim manager's lock makes disposing, rebuilding and assigning
                // channel one step for any other code that locks the same object.
                synchronized(this) {
                    val dartExecutor = flutterEngine.dartExecutor

                    val channel = channel
                    if (channel != null) {
                        // Whatever the old channel returns from dispose is enqueued into
                        // pendingSignals rather than dropped.
                        channel.dispose()?.let { pendingSignals.enqueue(it) }
                    }

                    val telemetrySampler = telemetrySampler
                    val ramTierReader = ramTierReader

                    val newChannel = MemoryPressureChannel(
                        executor = dartExecutor,
                        telemetrySampler = telemetrySampler,
                        ramTierReader = ramTierReader,
                    )

                    // Take the pending signal and clear it.
                    val pendingSignal = synchronized(pendingSignals) {
                        val signal = pendingSignals.payload as MemoryPressureSignal?
                        pendingSignals.payload = null
                        signal
                    }
                    // A signal left pending from before is delivered to the new channel before
                    // that channel is published as channel.
                    pendingSignal?.apply {
                        newChannel.dispatchSignal(this)
                    }

                    this.channel = newChannel
                }
            }

            mainActivity.channelHandler = app.platform.IntentHandler(
                messenger = flutterEngine.dartExecutor,
            ).apply { send(mainActivity.intent, initialIntentSource = "initial_intent") }
            // The bridge is not stored; it is built for its effect of registering the log method
            // channel on this engine.
            prirazo.LogChannelBridge(mainActivity.applicationContext, flutterEngine.dartExecutor)
        }
    }

    override fun onFlutterUiDisplayed() {
        Log.d(
            "GuruFragment",
            "onFlutterUiDisplayed ${activity is GuruActivity}",
        )

        if (activity is GuruActivity) {
            val guruActivity = activity as GuruActivity
            // Cancelling the 5000 ms fallback and posting mode 2 reveals the container right after
            // the first frame.
            guruActivity.handler.removeCallbacks(guruActivity.showFlutterRunnable)
            guruActivity.handler.post(SplashRunnable(guruActivity, 2))
        }
    }

    override fun onFlutterUiNoLongerDisplayed() {
    }
}
