package app.lifecycle.flutter

import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** GuruApplifecycleFlutterPlugin */
class GuruApplifecycleFlutterPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Kept so onDetachedFromEngine can remove it from the process lifecycle.
     */
    private var observer: AppStateObserver? = null

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // One instance serves both the method channel and the event stream.
        AppStateObserver().also {
            // 设置 MethodCall 处理
            MethodChannel(
                flutterPluginBinding.binaryMessenger, "guru_applifecycle_flutter/app_state_method"
            ).setMethodCallHandler(it)

            // 设置 EventStream 处理
            EventChannel(
                flutterPluginBinding.binaryMessenger, "guru_applifecycle_flutter/app_state_event"
            ).setStreamHandler(it)

            observer = it
        }

        // The main channel is separate from the two app-state channels.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "guru_applifecycle_flutter")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Nulling the reference makes a repeated detach skip the removal.
        observer?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it); observer = null }
        // channel is lateinit, so detaching before any attach throws
        // UninitializedPropertyAccessException.
        channel.setMethodCallHandler(null)
    }

    /**
     * Only getPlatformVersion is answered; every other method reports notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else {
            result.notImplemented()
        }
    }
}
