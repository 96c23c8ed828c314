package app.platform

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Answers a method this plugin does not know with notImplemented; [kind] 0 is that answer. */
class NotImplementedTask(val result: MethodChannel.Result, val call: MethodCall, val kind: Int) : Runnable {
    override fun run() = result.notImplemented()
}
