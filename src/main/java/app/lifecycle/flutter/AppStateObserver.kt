package app.lifecycle.flutter

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The app's foreground state for Dart. Follows the process lifecycle from the moment it is made:
 * "getAppState" answers "foreground" or "background", and a listening Dart side is sent the same
 * words when the app comes to the foreground (ON_START) or goes to the background (ON_STOP).
 */
class AppStateObserver : MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
    DefaultLifecycleObserver {
    private var events: EventChannel.EventSink? = null

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private val appState: String
        get() = if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
            "foreground" else "background"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getAppState") result.success(appState) else result.notImplemented()
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.events = events
    }

    override fun onCancel(arguments: Any?) {
        events = null
    }

    override fun onStart(owner: LifecycleOwner) {
        events?.success("foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        events?.success("background")
    }
}
