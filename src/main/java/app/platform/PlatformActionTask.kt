/*
 * Carries one Flutter method call from PlatformDataPlugin to the Android window, package manager
 * or notification manager and answers it through the stored MethodChannel.Result. The constructor
 * used fixes the action that run performs: the first always chooses opcode 0, the second opcode 1,
 * and the third takes any opcode. In that third form, 2 sets brightness and every other value
 * outside 0–2 toggles keep-screen-on. Each action reads its arguments from the call and reaches
 * plugin.activity only through null checks. It then ends with one success reply, or with a
 * no_activity or no_channel_id error.
 */
package app.platform

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.os.Build
import android.provider.Settings
import android.util.Log
import app.analytics.AnalyticsLogger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.editing.b_2

class PlatformActionTask : Runnable {

    val plugin: PlatformDataPlugin
    /**
     * Selects the branch in run; the first two constructors fix it, the third takes it as given.
     */
    val opcode: Int
    val call: MethodCall
    val result: MethodChannel.Result

    /**
     * Differs from the next constructor only in parameter order, and that order alone picks opcode
     * 0, creating a notification channel.
     */
    constructor(that: PlatformDataPlugin, call: MethodCall, result: MethodChannel.Result) {
        opcode = 0
        plugin = that
        this.call = call
        this.result = result
    }

    /**
     * Picks opcode 1, the installed-package query.
     */
    constructor(call: MethodCall, result: MethodChannel.Result, that: PlatformDataPlugin) {
        opcode = 1
        this.call = call
        this.result = result
        plugin = that
    }

    constructor(opcode: Int, call: MethodCall, result: MethodChannel.Result, that: PlatformDataPlugin) {
        this.opcode = opcode
        this.call = call
        plugin = that
        this.result = result
    }

    override fun run() {
        // Opcodes 3 and above, and negative ones, all fall through to KeepScreenOn.
        when (opcode) {
            0 -> CreateNotificationChannel()
            1 -> IsAppInstalled()
            2 -> SetBrightness()
            else -> KeepScreenOn()
        }
    }

    private fun KeepScreenOn() {
        val on = call.argument<Boolean?>("on")
        Log.d("PDC", "KeepScreenOn on:" + on)
        var res = false
        // A missing flag leaves the window untouched and replies false; otherwise the reply is
        // true even without an activity or window, because the safe calls just skip the flag
        // change.
        if (on == null) {
            res = false
        } else if (on) {
            // 128 is the same keep-screen-on bit that ScreenQueryTask's default branch tests.
            plugin.activity?.window?.addFlags(128)
            res = true
        } else {
            plugin.activity?.window?.clearFlags(128)
            res = true
        }
        result.success(res)
    }

    private fun SetBrightness() {
        // A missing argument means full brightness 1.0; other values go to the window unchanged,
        // with no clamping here.
        val brightness: Double = call.argument<Double?>("brightness") ?: 1.0
        Log.d("PDC", "brightness:" + brightness)
        val layout = plugin.activity?.window?.attributes
        layout?.screenBrightness = brightness.toFloat()
        // Writing the attributes back is what makes the window apply the new brightness. Without
        // an activity both steps are skipped and true is still sent.
        plugin.activity?.window?.attributes = layout
        result.success(true)
    }

    private fun IsAppInstalled() {
        // A missing package name becomes an empty string and is still looked up.
        val packageName = call.argument<String?>("package_name").orEmpty()
        Log.d("PDC", "isAppInstalled:" + packageName)
        // The activity may have gone since the call was posted: then, as when creating a
        // notification channel, the call is answered with "no_activity".
        val packageManager = plugin.activity?.packageManager ?: run {
            result.error("no_activity", "PlatformData requires a foreground activity", null)
            return
        }
        // Only NameNotFoundException maps to false; any other exception leaves run without a
        // reply.
        val installed = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        result.success(installed)
    }

    private fun CreateNotificationChannel() {
        val activity = plugin.activity
        // A null activity fails the is-check, so it reaches the no_activity error before any
        // argument is read.
        val manager = if (activity is Activity) {
            activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        } else {
            result.error(
                "no_activity", "PlatformData requires a foreground activity", null
            )
            return
        }
        val channelId = call.argument<String?>("channel_id").orEmpty()
        if (channelId.isEmpty()) {
            result.error(
                "no_channel_id", "channel_id is empty", null
            )
            return
        }
        // The channel is built only on Android O and later and only if this id is not yet
        // registered, so an existing channel keeps its current settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(
                channelId
            ) == null
        ) {
            // Missing importance defaults to 4, the high level in NotificationManager.
            val importanceArg = call.argument<Int?>("importance") ?: 4
            val name = call.argument<String?>("title").orEmpty()
            val description = call.argument<String?>("description").orEmpty()
            val playSound = call.argument<Boolean?>("play_sound") ?: false
            val vibration = call.argument<Boolean?>("vibration") ?: false

            b_2.D()
            // Values above 4 are treated as the highest importance
            val importance = when (importanceArg) {
                // Negative values also land in else, so -1 becomes 5.
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                else -> 5
            }
            val channel = NotificationChannel(channelId, name, importance)
            channel.description = description
            channel.enableVibration(vibration)
            // Sound is set only when requested; otherwise the channel's sound is left as
            // constructed.
            if (playSound) {
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
            }

            manager.createNotificationChannel(channel)
            AnalyticsLogger.log("createNotificationChannel channelId:${channelId} created")
            result.success(true)
        } else {
            AnalyticsLogger.log("createNotificationChannel channelId:${channelId} already exists or not supported")
            result.success(true)
        }
    }
}
