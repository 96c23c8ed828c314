/*
 * Answers screen, time zone, consent and advertising queries for PlatformDataPlugin, choosing the
 * query by the opcode given to the constructor. run reads plugin.activity and its window, system
 * settings or the consent helpers and sends one value back through the stored
 * MethodChannel.Result. Most branches reply directly, while opcode 5 hands the result to
 * ConsentGatherCallback and opcode 6 posts its reply through plugin.mainHandler. Opcode 0 is the
 * only branch that changes window state, returning brightness to the system setting.
 */
package app.platform

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.StrictMode
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import app.consent.ConsentGatherCallback
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import guru.core.consent.gdpr.ConsentManager
import guru.core.consent.gdpr.GdprHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.time.ZoneId
import java.util.TimeZone
import kotlin.math.min

class ScreenQueryTask : Runnable {
    val plugin: PlatformDataPlugin
    val opcode: Int
    val result: MethodChannel.Result

    /**
     * The three constructors differ only in parameter order; the MethodCall taken by the third is
     * not stored.
     */
    constructor(result: MethodChannel.Result, that: PlatformDataPlugin, opcode: Int) {
        this.opcode = opcode
        this.result = result
        plugin = that
    }

    constructor(that: PlatformDataPlugin, result: MethodChannel.Result, opcode: Int) {
        this.opcode = opcode
        plugin = that
        this.result = result
    }

    constructor(opcode: Int, call: MethodCall?, result: MethodChannel.Result, that: PlatformDataPlugin) {
        this.opcode = opcode
        plugin = that
        this.result = result
    }

    override fun run() {
        when (opcode) {
            0 -> {
                val layoutAutoBright = plugin.activity?.window?.attributes
                // -1 is the window value for no override, so the screen follows the system
                // brightness again once the attributes are written back.
                layoutAutoBright?.screenBrightness = -1f
                plugin.activity?.window?.attributes = layoutAutoBright
                result.success(true)
            }
            1 -> {
                val timeZoneName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ZoneId.systemDefault().id
                } else TimeZone.getDefault().id
                result.success(timeZoneName)
            }
            2 -> {
                val zoneIds = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Copied into an ArrayList so the channel codec receives a List rather than a
                    // Set or array.
                    ArrayList(ZoneId.getAvailableZoneIds())
                } else ArrayList(TimeZone.getAvailableIDs().asList())
                result.success(zoneIds)
            }
            3 -> {
                // packageName + "_preferences" is the default shared preferences file, which is
                // where the IABTCF_ key is read from. With no activity the reply is an empty
                // string.
                val prefs = plugin.activity?.getSharedPreferences(
                    plugin.activity?.packageName + "_preferences",
                    Context.MODE_PRIVATE
                )
                val value = prefs?.getString("IABTCF_PurposeConsents", "")
                result.success(value.orEmpty())
            }
            4 -> {
                // The non-null assertion throws if the activity is gone, and then no reply is
                // sent.
                GdprHelper.reset(plugin.activity!!)
                result.success(true)
            }

            5-> {
                // The helper comes from plugin.lazyHelper as a delegated local. The result is
                // handed to ConsentGatherCallback with 1, and this branch does not answer it
                // itself.
                val gdprHelper: ConsentManager by plugin.lazyHelper
                gdprHelper.showPrivacyOptionsForm(
                    plugin.activity!!,
                    ConsentGatherCallback(result, 1)
                )
            }

            6-> {
                try {
                    // getAdvertisingIdInfo blocks on Google Play services and must not run on the
                    // main thread, so both replies are posted through mainHandler instead of being
                    // sent directly.
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(plugin.activity!!)
                    val adId = adInfo.id
                    plugin.mainHandler.post { result.success(adId) }
                } catch (t: Throwable) {
                    Log.e("GuruPlatform", "Error getting Google Ad ID", t)
                    plugin.mainHandler.post { result.error("error", null, t) }
                }
            }

            7-> {
                // hasDisplayCutout is called twice, once for the log and once for the reply.
                Log.d("PDC", "cutoutScreen:" + plugin.hasDisplayCutout())
                result.success(plugin.hasDisplayCutout())
            }

            8 -> {
                val boundingRect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val cutout = plugin.activity?.window?.decorView?.rootWindowInsets?.displayCutout
                    cutout?.let {
                        // The Rect fields hold safe-inset distances from each edge, not
                        // coordinates, so right is the inset from the right edge. Below API 28 or
                        // without a cutout, every value is 0.
                        Rect(
                            it.safeInsetLeft,
                            it.safeInsetTop,
                            it.safeInsetRight,
                            it.safeInsetBottom
                        )
                    } ?: Rect()
                }else{
                    Rect()
                }

                Log.d("PDC", "cutoutInsets:" + boundingRect)

                // Sent as Doubles keyed by edge name, the same shape that opcode 9 uses for each
                // rect.
                result.success(mapOf(
                    "top" to boundingRect.top.toDouble(),
                    "bottom" to boundingRect.bottom.toDouble(),
                    "left" to boundingRect.left.toDouble(),
                    "right" to boundingRect.right.toDouble()
                ))
            }

            9 -> {
                val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // An empty list means a pre-P device, no activity or no cutout.
                    plugin.activity?.window?.decorView?.rootWindowInsets?.displayCutout?.boundingRects ?: emptyList()
                } else {
                    emptyList()
                }

                Log.d("PDC", "cutoutInsets:" + list)

                val allRects =list.map {
                    mapOf(
                        "top" to it.top.toDouble(),
                        "bottom" to it.bottom.toDouble(),
                        "left" to it.left.toDouble(),
                        "right" to it.right.toDouble()
                    )
                }
                result.success(allRects)
            }

            10-> {
                // A device counts as a tablet when its shorter side is at least 600dp
                var isTablet = false
                plugin.activity?.let {
                    val displaySize = Point()
                    // 480x320 is the fallback size, kept when no WindowManager or display is
                    // found, giving a minimum side of 320.
                    displaySize.x = 480
                    displaySize.y = 320
                    val oldVM = StrictMode.getVmPolicy()

                    // StrictMode is relaxed only around the service lookup and display query, and
                    // the previous policy is restored right after.
                    StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX)
                    val wm = it.getSystemService("window") as? WindowManager
                    // getRealSize gives the full display size in pixels, system bars included.
                    wm?.defaultDisplay?.getRealSize(displaySize)
                    StrictMode.setVmPolicy(oldVM)
                    val minSide = min(displaySize.x, displaySize.y)
                    // At density 2.75, 600 * 2.75 + 0.5 = 1650.5 rounds down to 1650, so a
                    // 1080x2400 screen with minimum side 1080 is not a tablet. At density 2.0 the
                    // threshold is 1200, so a 1600x2560 screen is one.
                    val sw600 = (600 * it.resources.displayMetrics.density + 0.5f).toInt()
                    isTablet = minSide >= sw600
                }
                result.success(isTablet)
            }

            11 ->{
                var brightness: Float = plugin.activity?.window?.attributes?.screenBrightness ?:1f
                // A negative window value means no override, so the system setting (0–255) is read
                // and scaled: 128 gives about 0.502. Without an activity the default 1f skips this
                // step.
                if (brightness < 0) {
                    try {
                        brightness =
                            Settings.System.getInt(plugin.activity?.contentResolver, "screen_brightness") / 255.0f
                    } catch (e: Settings.SettingNotFoundException) {
                        e.printStackTrace()
                        // A missing setting falls back to full brightness.
                        brightness = 1f
                    }
                }

                Log.d("PDC", "GetBrightness:" + brightness)

                result.success(brightness)
            }

            else -> {

                // No activity yields 0 and therefore false; opcodes 12 and above, and negative
                // ones, land here.
                val flags = plugin.activity?.window?.attributes?.flags ?: 0
                Log.d("PDC", "IsKeptScreenOn flags:" + flags)
                // 128 is FLAG_KEEP_SCREEN_ON
                val keepScreenOn = (flags and 128) != 0
                result.success(keepScreenOn)
            }
        }
    }
}
