/*
 * Robolectric tests that attach the lifecycle plugin to a bare DartExecutor and drive it the way
 * Dart would. Messages go in through sendFromDart, replies come back through the reply callback,
 * and anything the plugin pushes is read back from executor.sentToDart. JUnit builds a new
 * instance for each test method, so every test gets a fresh executor, binding and plugin. The
 * second test checks that the app state follows activity start and stop, and that events stop once
 * the plugin is detached.
 */
package app.lifecycle.flutter

import android.app.Activity
import android.os.Build
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuruApplifecycleFlutterPluginTest {
    private val executor = DartExecutor()
    private val binding = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), executor)
    private val plugin = GuruApplifecycleFlutterPlugin().also { it.onAttachedToEngine(binding) }

    /**
     * Sends one method call and then drains the main looper, so a reply posted there runs before
     * the result is read. A null result means the plugin never replied.
     */
    private fun call(channel: String, method: String): MethodChannel.Reply? {
        var reply: MethodChannel.Reply? = null
        executor.sendFromDart(channel, MethodCall(method, null)) { reply = it as MethodChannel.Reply }
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    @Test
    fun answersPlatformVersionAndNotImplemented() {
        assertEquals("Android ${Build.VERSION.RELEASE}", call("guru_applifecycle_flutter", "getPlatformVersion")?.value)
        assertEquals("notImplemented", call("guru_applifecycle_flutter", "other")?.kind)
        assertEquals("notImplemented", call("guru_applifecycle_flutter/app_state_method", "other")?.kind)
    }

    @Test
    fun foregroundAndBackgroundReachDartUntilDetached() {
        val channel = "guru_applifecycle_flutter/app_state_event"
        // Subscribing with listen before the activity is built lets the first foreground
        // transition be captured. No reply callback is needed, so null is passed.
        executor.sendFromDart(channel, MethodCall("listen", null), null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals("foreground", call("guru_applifecycle_flutter/app_state_method", "getAppState")?.value)
        activity.pause().stop()
        assertEquals("background", call("guru_applifecycle_flutter/app_state_method", "getAppState")?.value)
        // After detaching, starting the activity again must add nothing, so the stream ends with
        // the background event sent at stop.
        plugin.onDetachedFromEngine(binding)
        activity.start()
        val events = executor.sentToDart.filter { it.channel == channel }.map { (it.message as EventChannel.Event).value }
        assertEquals(listOf("foreground", "background"), events)
    }
}
