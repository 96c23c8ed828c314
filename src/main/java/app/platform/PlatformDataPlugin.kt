/*
 * Routes calls on one Flutter method channel to task objects. Most tasks are posted to the main
 * thread, while ad id lookups run on a lazily created thread pool. The lifecycle callbacks set and
 * clear the activity field, and every call is refused while it is null. The channel handler is
 * registered on engine attach and removed on detach, which also shuts down the pool if it exists.
 * Consent requests are built from call arguments and answered later through a listener adapter.
 */
package app.platform

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.providers.DeferredProvider
import guru.core.consent.gdpr.ConsentManager
import guru.core.consent.gdpr.ConsentRequest
import guru.core.consent.gdpr.GdprHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import logging.DebugLog
import tasks.ResultTask
import java.util.concurrent.Executors

/** Flutter plugin answering platform data, display and consent requests. */
class PlatformDataPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Tasks posted through this handler run on the main looper's thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Assigned in onAttachedToEngine; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel
    var activity: Activity? = null
    /**
     * Built only on first access, and the cast throws ClassCastException if the provider returns
     * another type.
     */
    val lazyHelper = lazy {
        DeferredProvider(this, 2)() as ConsentManager
    }
    /**
     * Ad id lookups run off the main thread on up to four threads. The pool is created on the
     * first "get_google_ad_id" call and shut down when the plugin leaves the engine.
     */
    val adIdExecutorHolder = lazy {
        Executors.newFixedThreadPool(4)
    }
    /**
     * Delegating through the holder lets onDetachedFromEngine check isInitialized without forcing
     * the pool to be created.
     */
    val adIdExecutor by adIdExecutorHolder

    fun hasDisplayCutout(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Below API 28 the answer is false, and a missing window, decor view or insets (for
            // example, before the view is attached) also gives false.
            return activity?.window?.decorView?.rootWindowInsets?.displayCutout != null
        }
        return false
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app.guru.guru_platform_data")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Shutdown lets queued lookups finish but rejects new submissions.
        if (adIdExecutorHolder.isInitialized()) adIdExecutor.shutdown()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        val nullActivity = activity == null
        // Returning right after the error keeps the result from being answered a second time.
        if (nullActivity) {
            Log.d("PDC", "PlatformData onMethodCall activity is null")
            result.error("no_activity", "PlatformData requires a foreground activity", null)
            return
        }
        when (call.method) {
            "get_google_ad_id" -> adIdExecutor.execute(ScreenQueryTask(this, result, 6))
            "request_gdpr" -> {
                // Exceptions thrown while the request is built, such as a wrong argument type, are
                // sent back as a channel error instead of escaping the handler.
                try {
                    requestGdpr(call, result)
                } catch (e: Throwable) {
                    Log.d("PDC", "requestGdpr error $e")
                    result.error("requestGdpr", "gdpr_error", e.message)
                }
            }
            "is_cutout_screen" -> mainHandler.post(ScreenQueryTask(this, result, 7))
            "is_pad" -> mainHandler.post(ScreenQueryTask(result, this, 10))
            "getLocalTimezone" -> mainHandler.post(ScreenQueryTask(result, this, 1))
            "getAvailableTimezones" -> mainHandler.post(ScreenQueryTask(result, this, 2))
            "get_cutout_insets" -> mainHandler.post(ScreenQueryTask(this, result, 8))
            "get_cutout_bounding_rects" -> mainHandler.post(ScreenQueryTask(this, result, 9))
            "is_kept_screen_on" -> mainHandler.post(ScreenQueryTask(this, result, 12))
            "get_brightness" -> mainHandler.post(ScreenQueryTask(this, result, 11))
            "reset_gdpr" -> mainHandler.post(ScreenQueryTask(4, call, result, this))
            "show_privacy_options_form" -> mainHandler.post(ScreenQueryTask(5, call, result, this))
            "get_purpose_consents" -> mainHandler.post(ScreenQueryTask(this, result, 3))
            "keep_screen_on" -> mainHandler.post(PlatformActionTask(3, call, result, this))
            "create_notification_channel" -> mainHandler.post(PlatformActionTask(this, call, result))
            "reset_brightness" -> mainHandler.post(ScreenQueryTask(this, result, 0))
            "set_brightness" -> mainHandler.post(PlatformActionTask(2, call, result, this))
            "is_app_installed" -> mainHandler.post(PlatformActionTask(call, result, this))
            "get_observatory_uri" -> mainHandler.post(ResultTask(result, 7))
            // Any other method, including a missing one
            else -> mainHandler.post(NotImplementedTask(result, call, 0))
        }
    }

    fun requestGdpr(call: MethodCall, result: Result) {
        DebugLog.d("callRequestGdpr ${call.argument<Any>("debug_geography")}")
        // This is null when the argument is absent and is passed to the builder as it is.
        val debugGeography = call.argument<Int>("debug_geography")
        val testDeviceId = call.argument<String?>("test_device_id")
        // One test id becomes a one-element set, and no id gives an empty set.
        val testDeviceIds = if (testDeviceId != null ) setOf(testDeviceId) else emptySet()
        DebugLog.d("requestGdpr debugGeography:$debugGeography, deviceIds:$testDeviceIds")
        // The non-null assertion relies on the activity check in onMethodCall, which runs just
        // before this on the same call.
        val builder = ConsentRequest.Builder(activity!!)
            .debugGeography(debugGeography)
            .addDeviceIds(testDeviceIds)
            .withListener(
                ConsentListenerAdapter(result)
            )
        val consentRequest = builder.build()
        // This returns before consent is known, and the adapter wrapping result gives the Flutter
        // side its answer.
        GdprHelper.request(
            consentRequest
        )
    }
}
