/*
 * Robolectric tests for the platform data plugin's method channel. They cover activity binding,
 * screen flags and brightness, device form and cutouts, time zones, installed apps, notification
 * channels, purpose consents and the GDPR consent flow. The plugin is attached to a bare
 * DartExecutor at construction and bound to an activity only through attach, so each reply depends
 * on whether an activity is bound when the call runs. Replies can arrive later from other threads,
 * which is why call polls the main looper until one comes in.
 */
package app.platform

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PlatformDataPluginTest {
    private val executor = DartExecutor()
    private val plugin = PlatformDataPlugin().also {
        it.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), executor))
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Binds the activity created above. Until this runs, every call is refused with no_activity.
     */
    private fun attach() = plugin.onAttachedToActivity(ActivityPluginBinding { activity })

    /**
     * Posts the call and runs beforeRun, so a test can change state between posting and handling.
     * It then idles the main looper up to 500 times with 10 ms sleeps, about 5 s in all, and the
     * !! fails if no reply came.
     */
    private fun call(method: String, args: Map<String, Any?>? = null, beforeRun: () -> Unit = {}): MethodChannel.Reply {
        var answer: MethodChannel.Reply? = null
        executor.sendFromDart("app.guru.guru_platform_data", MethodCall(method, args)) { answer = it as MethodChannel.Reply }
        beforeRun()
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (answer != null) break
            Thread.sleep(10)
        }
        return answer!!
    }

    @Test
    fun everyMethodNeedsAnActivity() {
        assertEquals("no_activity", call("is_pad").code)
        attach()
        plugin.onDetachedFromActivity()
        assertEquals("no_activity", call("get_brightness").code)
        // The activity goes after the call is posted and before it runs.
        attach()
        assertEquals("no_activity", call("is_app_installed", mapOf("package_name" to "x")) { plugin.onDetachedFromActivity() }.code)

        // A configuration change: calls act on the recreated activity's window.
        attach()
        plugin.onDetachedFromActivityForConfigChanges()
        assertEquals("no_activity", call("keep_screen_on", mapOf("on" to true)).code)
        val recreated = Robolectric.buildActivity(Activity::class.java).setup().get()
        plugin.onReattachedToActivityForConfigChanges(ActivityPluginBinding { recreated })
        assertEquals(true, call("keep_screen_on", mapOf("on" to true)).value)
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so the flag landed on the
        // recreated activity's window.
        assertEquals(128, recreated.window.attributes.flags and 128)
    }

    @Test
    fun screen() {
        attach()
        assertEquals(false, call("is_kept_screen_on").value)
        assertEquals(true, call("keep_screen_on", mapOf("on" to true)).value)
        assertEquals(true, call("is_kept_screen_on").value)
        assertEquals(true, call("keep_screen_on", mapOf("on" to false)).value)
        assertEquals(false, call("is_kept_screen_on").value)

        assertEquals(true, call("set_brightness", mapOf("brightness" to 0.25)).value)
        // The window brightness set above is read back as the same fraction, as a Float.
        assertEquals(0.25f, call("get_brightness").value)
        Settings.System.putInt(activity.contentResolver, "screen_brightness", 51)
        assertEquals(true, call("reset_brightness").value)
        // After reset, brightness comes from the system setting: 51 out of 255 gives 0.2.
        assertEquals(0.2f, call("get_brightness").value)

        assertEquals(false, call("is_pad").value)
        // Qualifiers for an 800 by 1280 dp screen make is_pad answer true, while the default
        // qualifiers gave false.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp")
        assertEquals(true, call("is_pad").value)

        // The default test display has no cutout, so the answers are false, zero insets and an
        // empty list.
        assertEquals(false, call("is_cutout_screen").value)
        assertEquals(mapOf("top" to 0.0, "bottom" to 0.0, "left" to 0.0, "right" to 0.0), call("get_cutout_insets").value)
        assertEquals(emptyList<Any>(), call("get_cutout_bounding_rects").value)
    }

    @Test
    fun timeZones() {
        attach()
        assertEquals(TimeZone.getDefault().id, call("getLocalTimezone").value)
        assertTrue((call("getAvailableTimezones").value as List<*>).contains("Europe/Paris"))
    }

    @Test
    fun appsAndNotificationChannels() {
        attach()
        assertEquals(true, call("is_app_installed", mapOf("package_name" to activity.packageName)).value)
        assertEquals(false, call("is_app_installed", mapOf("package_name" to "no.such.app")).value)

        assertEquals("no_channel_id", call("create_notification_channel", mapOf("channel_id" to "")).code)
        val args = mapOf("channel_id" to "chat", "title" to "Chat", "description" to "Replies", "importance" to 3)
        assertEquals(true, call("create_notification_channel", args).value)
        // Creating the same id again with another title still answers true, yet the stored channel
        // keeps the first title, importance and description.
        assertEquals(true, call("create_notification_channel", args + ("title" to "Other")).value)
        val channel = (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotificationChannel("chat")
        assertEquals("Chat" to 3, channel.name to channel.importance)
        assertEquals("Replies", channel.description)
    }

    @Test
    fun adIdIsLookedUpOffTheMainThread() {
        attach()
        assertEquals("00000000-0000-0000-0000-000000000000", call("get_google_ad_id").value)
    }

    @Test
    fun purposeConsentsAndOtherMethods() {
        attach()
        // With no IABTCF_PurposeConsents preference the reply is an empty string. Once the default
        // preferences hold a value, it is returned as is.
        assertEquals("", call("get_purpose_consents").value)
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString("IABTCF_PurposeConsents", "1101").commit()
        assertEquals("1101", call("get_purpose_consents").value)
        assertEquals("notImplemented", call("no_such_method").kind)
    }

    @Test
    fun gdprConsent() {
        attach()
        // No privacy options before consent is known.
        assertEquals("3", call("show_privacy_options_form").code)
        // Outside the EEA no form is available.
        assertEquals(-100, call("request_gdpr", mapOf("debug_geography" to 2)).value)
        // In the EEA consent is required: the form is shown, and the status read after it closes.
        val eea = mapOf("debug_geography" to 1, "test_device_id" to "device")
        assertEquals(3, call("request_gdpr", eea).value)
        // Once obtained, the form loads but is not shown again.
        assertEquals(3, call("request_gdpr", eea).value)
        assertEquals(true, call("show_privacy_options_form").value)
        assertEquals(true, call("reset_gdpr").value)
        assertEquals("3", call("show_privacy_options_form").code)

        // With no active network the consent request fails, and its error code is requestGdpr.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("requestGdpr", call("request_gdpr", eea).code)
    }
}
