package callbacks

import android.util.Log
import android.view.View
import android.view.WindowInsets
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import prirazo.LogChannelBridge
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Callbacks handed to Android and Flutter, chosen by [kind]: 1 answers the LOG channel of a
 * [LogChannelBridge]; 4 is the splash activity's window-insets listener, which leaves the insets to
 * the view.
 */
class CallbackWrapper(
    val target: Any,
    val kind: Int,
) : View.OnApplyWindowInsetsListener, MethodChannel.MethodCallHandler {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets =
        view.onApplyWindowInsets(insets)

    /**
     * "log" {level, tag, message} appends a line to the day's log file on the bridge's thread and
     * answers whether it was written (false below the bridge's level); "setLevel" {level} sets the
     * lowest level written.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val bridge = target as LogChannelBridge
        when (call.method) {
            "log" -> {
                val level = call.argument<Int>("level") ?: Log.INFO
                if (level < LogChannelBridge.wrapper.value) {
                    result.success(false)
                    return
                }
                val line = "${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())} " +
                    "$level/${call.argument<String>("tag") ?: "flutter"}: ${call.argument<String>("message")}\n"
                bridge.executor.execute {
                    val written = runCatching {
                        val dir = bridge.lazyStore.value as File
                        val name = "flutter-${SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())}.log"
                        val file = bridge.cache.getOrPut(name) { File(dir, name) } as File
                        file.appendText(line)
                    }.isSuccess
                    bridge.mainHandler.post { result.success(written) }
                }
            }
            "setLevel" -> {
                LogChannelBridge.wrapper.value = call.argument<Int>("level") ?: Log.VERBOSE
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }
}
