/*
 * Bridges a Flutter method channel to the native analytics SDK. onMethodCall dispatches each call
 * by its method name, reads the arguments, updates the analytics singleton or the static stores,
 * and answers through the Result. "initialize" must run before any call that needs the engine.
 * Until it does, the engine is null, so setEnableUpload and setUseSerialUpload change nothing and
 * getStatistic reports zeros. Initialization runs at most once per process, and it builds the
 * event engine only in the main process. notifyStatusChange sends status reports to Dart over the
 * same channel.
 */
package guru.analytics.flutter

import analytics.GuruAnalytics
import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.annotation.NonNull
import androidx.lifecycle.ProcessLifecycleOwner
import stats.EventCounters
import app.http.CallbackAdapter
import callbacks.BoundCallback
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import cronet.CronetInitializer
import engine.EngineEnvironment
import engine.EngineTask
import app.session.EventDispatcher
import app.session.EventEngine
import engine.GuruAnalyticsImpl
import app.session.ElapsedTimer
import event.EventPriority
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.model.GuruAnalyticsAuditSnapshot
import installer.ProviderInstallRunnable
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import listeners.TaskListenerAdapter
import logging.FileLogTree
import net.NetworkCallbackAdapter
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.DebugLog
import network.DnsPreloadTask
import app.analytics.Analytics
import network.NetworkMonitor
import app.time.EventSerializer
import app.analytics2.StoreHolder
import app.analytics2.AnalyticsTracker
import app.analytics.ErrorType
import report.StateReporter
import statistics.StatisticsSnapshot
import analytics.prefs.AnalyticsSettings
import app.runner.DispatchRunnable
import tasks.RxConsumer
import util.SystemPropertyReader

/** GuruAnalyticsPlugin */
class GuruAnalyticsPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    lateinit var channel: MethodChannel
    /**
     * Assigned in onAttachedToEngine. Every branch that needs a context reads it, so a call that
     * arrives before the plugin is attached would throw UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    val executor: ExecutorService = Executors.newFixedThreadPool(1)
    /**
     * Handler on the main looper. getAppInstanceId posts its replies through it, so the Result is
     * answered on the main thread even when the Firebase task completes on another thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Caches the Firebase app instance id after the first successful lookup. A blank value means
     * no id has been fetched yet, so the next getAppInstanceId call asks Firebase again.
     */
    var appInstanceId: String = ""
    override fun onAttachedToEngine(
        @NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    ) {
        // The application context is kept rather than an activity context, so it stays valid no
        // matter which activity hosts the engine.
        appContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "flutter.guru.guru_analytics_flutter"
        )
        // From here on, every call on this channel name is routed to onMethodCall.
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Stops dispatching to this handler. The channel field is left in place, and a later
        // onAttachedToEngine replaces it.
        channel.setMethodCallHandler(null)
    }

    /** A state or error report of the SDK (StateReporter), handed to Dart. */
    fun notifyStatusChange(status: Int, message: String) {
        // Dart receives a map with the keys status and message. Flutter expects invokeMethod to be
        // called on the platform main thread.
        channel.invokeMethod("onStatusChange", mapOf("status" to status, "message" to message))
    }

    /**
     * Each branch answers its Result once. Most branches answer synchronously, getAppInstanceId
     * answers later through mainHandler, and unknown method names get notImplemented.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {

        Log.d(
            "GuruAnalytics",
            "onMethodCall ${call.method}"
        )
        when (call.method) {
            "initialize" -> {
                // The numeric arguments stay nullable here. A null value falls back later to a
                // default: batch limit 25, upload period 45 seconds, expiry of at least 7 days,
                // and a start delay of 0.
                val batchLimit = call.argument<Int>("batchLimit")
                val uploadPeriodInSeconds = call.argument<Int>("uploadPeriodInSeconds")
                val delayedInSeconds = call.argument<Int>("delayedInSeconds")
                val eventExpiredInDays = call.argument<Int>("eventExpiredInDays")
                val debug = call.argument<Boolean>("debug") ?: false
                val xAppID = call.argument<String>("xAppId") ?: ""
                val xDeviceInfo = call.argument<String>("xDeviceInfo") ?: ""
                val baseUrl = call.argument<String?>("baseUrl")
                val enabledCronet = call.argument<Boolean?>("enabledCronet") ?: false
                val ipAddress = call.argument<List<String>?>("uploadIpAddress") ?: emptyList()
                val dnsMode = call.argument<Int?>("dnsMode") ?: 0
                val version = call.argument<String?>("guruSdkVersion") ?: ""
                val serialUpload = call.argument<Boolean?>("serialUpload") ?: false
                Log.w(
                    "GuruAnalyticsPlugin",
                    "callInitialize: $version $batchLimit $uploadPeriodInSeconds $delayedInSeconds $eventExpiredInDays" +
                            " $debug $xAppID $xDeviceInfo $baseUrl $enabledCronet $ipAddress $serialUpload"
                )
                val context = appContext
                // The seconds are converted to Long because the engine and the upload scheduler
                // take Long values.
                val uploadPeriodInSecond = uploadPeriodInSeconds?.toLong()
                val startUploadDelayInSecond = delayedInSeconds?.toLong()
                val eventHandlerCallback = CallbackAdapter(this, 1)
                val analytics = GuruAnalytics.getInstance() as GuruAnalyticsImpl
                // compareAndSet lets only the first initialize call in the process run this block.
                // Later calls skip straight to result.success(true), and their arguments are
                // ignored.
                if (analytics.initialized.compareAndSet(false, true)) {
                    // A system property whose value equals this package name turns on debug
                    // behaviour, even when Dart passed debug false.
                    val debugApp =
                        SystemPropertyReader.get("debug.guru.analytics.app") == context.packageName
                    if (debugApp || debug) {
                        try {
                            // A separate flag plants the file log tree only once. Any failure here
                            // is swallowed, so a logging problem cannot stop initialization.
                            if (GuruAnalyticsImpl.logTreePlanted.compareAndSet(false, true)) {
                                DebugLog.plant(FileLogTree(context, debug))
                            }
                        } catch (e: Throwable) {
                        }
                    }
                    // Only the process whose name equals the package name builds the engine. Other
                    // processes set mainProcess to false, so later setEnableUpload and
                    // setUseSerialUpload calls there only log an error. The initialized flag stays
                    // set in those processes, so they never retry.
                    val processName = currentProcessName(context)
                    if (processName != context.packageName) {
                        analytics.mainProcess.set(false)
                        DebugLog.log("initialize $processName is not main process!")
                    } else {
                        ElapsedTimer.markTime("SDK_INIT")
                        analytics.mainProcess.set(true)
                        StoreHolder.sdkVersion = version
                        try {
                            AnalyticsSettings.getInstance(context).guruSdkVersion = version
                        } catch (e: Exception) {
                            DebugLog.tag("DeviceInfoStore").e(e)
                        }
                        // The preference store is assigned here. Before this point, the id setters
                        // skip persisting because they use a safe call on a null store.
                        AnalyticsTracker.preferenceStore = AnalyticsSettings.getInstance(context)
                        // The callback adapter built from this plugin is registered with
                        // StateReporter.
                        StateReporter.getInstance().callbacks.add(eventHandlerCallback)
                        val debugUrl = SystemPropertyReader.get("debug.guru.analytics.url")
                        analytics.debug = debugApp || debug
                        val versionCode = GuruAnalyticsImpl.versionCode
                        DebugLog.log(
                            "[$versionCode] $processName initialize batchLimit:$batchLimit" +
                                    " uploadPeriodInSecond:$uploadPeriodInSecond" +
                                    " startUploadDelayInSecond:$startUploadDelayInSecond" +
                                    " eventExpiredInDays:$eventExpiredInDays debug:${analytics.debug}" +
                                    " debugUrl:$debugUrl uploadIpAddress:$ipAddress dnsMode:$dnsMode" +
                                    " guruSdkVersion:$version"
                        )
                        // The database is initialized before the EventEngine below is constructed.
                        GuruAnalyticsDatabase.initialize(context.applicationContext)
                        // A debug build of the app may override the upload url through a system property
                        val eventBaseUrl = if (debugApp && debugUrl.isNotEmpty()) {
                            // Worked example: debugApp is true and the url property is non-empty,
                            // so that value wins. Otherwise the Dart baseUrl is used, and a null
                            // baseUrl falls back to the built-in default.
                            debugUrl
                        } else baseUrl ?: "https://collect.events.example/"
                        // Headers are written only for non-blank values, so a blank argument
                        // leaves any earlier header value in place.
                        if (!xAppID.isBlank()) {
                            Analytics.headers["X-APP-ID"] = xAppID
                        }
                        if (!xDeviceInfo.isBlank()) {
                            Analytics.headers["X-DEVICE-INFO"] = xDeviceInfo
                        }
                        Analytics.setDnsServers(ipAddress)
                        Analytics.dnsMode = dnsMode
                        // The DNS mode is mirrored into EventCounters so that getAuditSnapshot can
                        // report it as compositeDns.
                        EventCounters.compositeDns = dnsMode
                        if (enabledCronet) {
                            EventCounters.useCronet = true
                            val cronetCallback = BoundCallback(analytics, 7)
                            val installCronetProvider = true
                            if (installCronetProvider) {
                                try {
                                    val source = TaskCompletionSource<Void>()
                                    val installed = synchronized(M4.a_2.b) { M4.a_2.c != null }
                                    // If the guarded reference is already set, the task is
                                    // completed at once. Otherwise a new thread runs
                                    // ProviderInstallRunnable, which is handed the source to
                                    // complete.
                                    val task: Task<Void> = if (installed) {
                                        source.setResult(null)
                                        source.task
                                    } else {
                                        Thread(ProviderInstallRunnable(27, context, source)).start()
                                        source.task
                                    }
                                    // On success, CronetInitializer runs with the context and the
                                    // callback. On failure, the listener wraps cronetCallback
                                    // instead.
                                    val onInstalled = CronetInitializer(context, cronetCallback)
                                    task.addOnSuccessListener(TaskListenerAdapter(onInstalled, 13))
                                        .addOnFailureListener(TaskListenerAdapter(cronetCallback, 14))
                                } catch (e: Exception) {
                                    // Any exception while wiring this up reports false to the
                                    // callback and records CRONET_INIT_EXCEPTION, and
                                    // initialization continues without stopping.
                                    cronetCallback.invoke(false)
                                    StateReporter.getInstance()
                                        .reportError(ErrorType.CRONET_INIT_EXCEPTION, e.message)
                                }
                            } else {
                                EventCounters.cronetEngine = null
                            }
                        }
                        val uri: Uri?
                        val host: String?
                        if (!eventBaseUrl.isBlank()) {
                            uri = runCatching { Uri.parse(eventBaseUrl) }.getOrNull()
                            val scheme = uri?.scheme
                            if (uri == null || scheme == null || !scheme.startsWith("http", ignoreCase = false)) {
                                throw IllegalArgumentException(
                                    "initialize updateEventBaseUrl:$eventBaseUrl incorrect format"
                                )
                            }
                            host = uri.host
                        } else {
                            // With a blank url, host is empty and uri is null, so DNS preloading
                            // is skipped and the client is built from a null uri.
                            host = ""
                            uri = null
                        }
                        DebugLog.tag("ServiceLocator").d("preloadDns: $host")
                        // DNS is preloaded only in mode 1 and only when there is a host. It runs
                        // on the IO dispatcher, so initialization does not wait for it.
                        if (Analytics.dnsMode == 1 && host != null && !host.isBlank()) {
                            CoroutineScope(Dispatchers.IO).launch { DnsPreloadTask(host).run() }
                        }
                        // EngineEnvironment gets its store and connectivity before EngineTask(0)
                        // is queued on its executor.
                        EngineEnvironment.store = AnalyticsSettings.getInstance(context)
                        EngineEnvironment.connectivity = NetworkMonitor.getInstance(context)
                        EngineEnvironment.executor.execute(EngineTask(0))
                        val connectivity = EngineEnvironment.connectivity
                        // Throttled stream of network state changes
                        val networkChanges: Flowable<Set<String>> = connectivity.networkState.toFlowable(BackpressureStrategy.LATEST)
                        val filtered = networkChanges.filter(BoundCallback(connectivity, 9))
                        val unit = TimeUnit.SECONDS
                        val scheduler: Scheduler = Schedulers.computation()
                        ObjectHelper.requireNonNull(unit, "unit is null")
                        ObjectHelper.requireNonNull(scheduler, "scheduler is null")
                        // throttleLast emits only the last value seen in each one-second window.
                        // For example, wifi, then mobile, then wifi again within one second yields
                        // a single emission of the final set.
                        val throttled: Flowable<Set<String>> = filtered.throttleLast(1, unit, scheduler)
                        // ON_ERROR_MISSING sends any stream error to RxJava's global error handler
                        // instead of to this subscriber.
                        throttled.subscribe(RxConsumer(23), Functions.ON_ERROR_MISSING)
                        // Expiry days are clamped to at least 7. A null value or 3 gives 7, 7
                        // gives 7, and 30 gives 30.
                        val expiredDays = eventExpiredInDays ?: 7
                        val engine = EventEngine(
                            context,
                            batchLimit ?: 25,
                            uploadPeriodInSecond ?: 45L,
                            if (7 < expiredDays) expiredDays else 7,
                            Analytics.getClient(context, uri)
                        )
                        engine.serialUpload = serialUpload
                        // The started flag makes sure the session, the subscriptions and the
                        // network callback are set up only once per engine.
                        if (engine.started.compareAndSet(false, true)) {
                            ElapsedTimer.markTime("SESSION_START")
                            val events = engine.events()
                            // The event subscription is stored in the engine's disposables so it
                            // can be released together with the engine's other subscriptions.
                            val observer = events.subscribe(RxConsumer(19), RxConsumer())
                            engine.disposables.add(observer)
                            val engineConnectivity = engine.connectivity
                            // The bound flag keeps the default network callback from being
                            // registered twice. After registering, networkState is seeded with the
                            // current transports, so the throttled stream starts with a value.
                            if (!engineConnectivity.bound.compareAndSet(false, true)) {
                                DebugLog.log("Connectivity Already bind!")
                            } else {
                                val networkCallback = NetworkCallbackAdapter(engineConnectivity, 2)
                                engineConnectivity.connectivityManager
                                    .registerDefaultNetworkCallback(networkCallback)
                                val manager = engineConnectivity.connectivityManager
                                val activeNetwork = manager.activeNetwork
                                val transports =
                                    NetworkMonitor.transportNames(manager.getNetworkCapabilities(activeNetwork))
                                engineConnectivity.networkState.onNext(transports)
                            }
                            val lifecycleTracker = engine.lifecycleTracker
                            // ProcessLifecycleOwner requires addObserver on the main thread, and
                            // Flutter delivers method calls on that thread.
                            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleTracker.observer)
                            lifecycleTracker.timer.start()
                            // If the active network reports a wifi, mobile or ethernet transport,
                            // a session starts now. Otherwise the active worker is dispatched
                            // instead. Any exception is only logged, and initialization goes on.
                            try {
                                val manager = engine.connectivity.connectivityManager
                                val activeNetwork = manager.activeNetwork
                                val transports =
                                    NetworkMonitor.transportNames(manager.getNetworkCapabilities(activeNetwork))
                                if (transports.contains("wifi") || transports.contains("mobile") ||
                                    transports.contains("ethernet")
                                ) {
                                    engine.startSession()
                                    DebugLog.log("[1] session started!")
                                } else {
                                    engine.dispatchActiveWorker()
                                    DebugLog.log("dispatchActiveWorker!")
                                }
                            } catch (e: Throwable) {
                                DebugLog.log("session started error!")
                            }
                            // The first upload dispatch is delayed by the start delay. For
                            // example, delayedInSeconds 5 runs it 5 seconds from now, and null
                            // runs it right away.
                            EventEngine.scheduler.scheduleDirect(
                                DispatchRunnable(4, engine, startUploadDelayInSecond),
                                startUploadDelayInSecond ?: 0L,
                                TimeUnit.SECONDS
                            )
                            EventCounters.engineInitialized = true
                        }
                        // The engine is attached to the singleton whether or not this call is the
                        // one that started it.
                        analytics.engine = engine
                        try {
                            // Worker setup failures are logged and do not abort initialization.
                            GuruAnalyticsImpl.initWorker(context)
                        } catch (e: Throwable) {
                            DebugLog.log("init worker error!")
                        }
                        // When uri is null, uri.toString() in Kotlin yields the text "null", and
                        // that is what gets reported.
                        val stateParams = mapOf(
                            "version_code" to versionCode,
                            "batchLimit" to batchLimit,
                            "uploadPeriodInSecond" to uploadPeriodInSecond,
                            "startUploadDelayInSecond" to startUploadDelayInSecond,
                            "eventExpiredInDays" to eventExpiredInDays,
                            "uploadEventBaseUri" to uri.toString(),
                            "enabledCronet" to enabledCronet,
                            "unloadIpAddress" to ipAddress.joinToString("|"),
                            "debug" to debug
                        )
                        StateReporter.getInstance().reportState(ErrorType.STATE_INITIALIZED, stateParams)
                        // The url is persisted only when Dart supplied one. The stored value is
                        // the resolved eventBaseUrl, which can be the debug override.
                        if (!baseUrl.isNullOrEmpty()) {
                            AnalyticsSettings.getInstance(context).uploadEventBaseUrl = eventBaseUrl
                        }
                        AnalyticsSettings.getInstance(context).dnsMode = dnsMode
                        // The IP list is stored as one pipe-joined string. For example, ["a","b"]
                        // becomes "a|b", and an empty list becomes "".
                        AnalyticsSettings.getInstance(context).uploadIpAddressList = ipAddress.joinToString("|")
                        AnalyticsSettings.getInstance(context).serialUpload = serialUpload
                        EventCounters.initialized = true
                        ElapsedTimer.markTime("SDK_INIT_COMPLETED")
                    }
                }
                GuruAnalytics.getInstance()
                result.success(true)
            }
            "setUid" -> {
                // The id setters follow one pattern. An empty id is only logged. A non-empty id is
                // always saved in the tracker, and it is written to the preference store only when
                // it differs from the previous tracker value. Before initialize, the store is
                // null, so only the tracker is updated.
                val userId = call.argument<String>("userId") ?: ""
                GuruAnalytics.getInstance() as GuruAnalyticsImpl
                if (userId.isNotEmpty()) {
                    val previous = AnalyticsTracker.getParam("uid") ?: ""
                    AnalyticsTracker.saveId("uid", userId)
                    if (previous != userId) {
                        AnalyticsTracker.preferenceStore?.userId = userId
                    }
                }
                DebugLog.log("setUid:$userId")
                result.success(true)
            }
            "setAdjustId" -> {
                // Same pattern as setUid, under the key adjustId.
                val adjustId = call.argument<String>("adjustId") ?: ""
                GuruAnalytics.getInstance() as GuruAnalyticsImpl
                if (adjustId.isNotEmpty()) {
                    val previous = AnalyticsTracker.getParam("adjustId") ?: ""
                    AnalyticsTracker.saveId("adjustId", adjustId)
                    if (previous != adjustId) {
                        AnalyticsTracker.preferenceStore?.adjustId = adjustId
                    }
                }
                DebugLog.log("setAdjustId:$adjustId")
                result.success(true)
            }
            "setAppsflyerId" -> {
                // Same pattern as setUid, under the key appsflyerId.
                val appsflyerId = call.argument<String>("appsflyerId") ?: ""
                GuruAnalytics.getInstance() as GuruAnalyticsImpl
                if (appsflyerId.isNotEmpty()) {
                    val previous = AnalyticsTracker.getParam("appsflyerId") ?: ""
                    AnalyticsTracker.saveId("appsflyerId", appsflyerId)
                    if (previous != appsflyerId) {
                        AnalyticsTracker.preferenceStore?.appsflyerId = appsflyerId
                    }
                }
                DebugLog.log("setAppsflyerId:$appsflyerId")
                result.success(true)
            }
            "setAdId" -> {
                // Same pattern as setUid, under the key adId.
                val adId = call.argument<String>("adId") ?: ""
                GuruAnalytics.getInstance() as GuruAnalyticsImpl
                if (adId.isNotEmpty()) {
                    val previous = AnalyticsTracker.getParam("adId") ?: ""
                    AnalyticsTracker.saveId("adId", adId)
                    if (previous != adId) {
                        AnalyticsTracker.preferenceStore?.adId = adId
                    }
                }
                DebugLog.log("setAdId:$adId")
                result.success(true)
            }
            "setFirebaseId" -> {
                // This local value shadows the appInstanceId field. The field, which is the
                // getAppInstanceId cache, is not changed here.
                val appInstanceId = call.argument<String>("firebaseId") ?: ""
                GuruAnalytics.getInstance() as GuruAnalyticsImpl
                if (appInstanceId.isNotEmpty()) {
                    val previous = AnalyticsTracker.getParam("firebaseId") ?: ""
                    AnalyticsTracker.saveId("firebaseId", appInstanceId)
                    if (previous != appInstanceId) {
                        AnalyticsTracker.preferenceStore?.firebaseId = appInstanceId
                    }
                }
                DebugLog.log("setFirebaseId:$appInstanceId")
                result.success(true)
            }
            "setScreen" -> {
                val screen = call.argument<String>("screen") ?: ""
                GuruAnalytics.getInstance() as GuruAnalyticsImpl
                // The screen name is merged into a copy of the current screen params, replacing
                // any earlier screen_name, and the result is emitted. An empty name is emitted as
                // is.
                AnalyticsTracker.screenParams.emit(AnalyticsTracker.getScreenParams() + ("screen_name" to screen))
                DebugLog.log("setScreen:$screen")
                result.success(true)
            }
            "setDeviceId" -> {
                // Same pattern as setUid, under the key deviceId.
                val deviceId = call.argument<String>("deviceId") ?: ""
                GuruAnalytics.getInstance() as GuruAnalyticsImpl
                if (deviceId.isNotEmpty()) {
                    val previous = AnalyticsTracker.getParam("deviceId") ?: ""
                    AnalyticsTracker.saveId("deviceId", deviceId)
                    if (previous != deviceId) {
                        AnalyticsTracker.preferenceStore?.deviceId = deviceId
                    }
                }

                DebugLog.log("setDeviceId:$deviceId")
                result.success(true)
            }
            "setEnableUpload" -> {
                // A missing argument enables upload. The value applies only in the main process
                // once an engine exists, and only then is ENABLE_UPLOAD reported.
                val enabledUpload = call.argument<Boolean>("enabledUpload") ?: true
                val analytics = GuruAnalytics.getInstance() as GuruAnalyticsImpl
                if (analytics.mainProcess.get()) {
                    val engine = analytics.engine
                    if (engine != null) {
                        engine.enableUpload = enabledUpload
                        StateReporter.getInstance()
                            .reportState(ErrorType.ENABLE_UPLOAD, mapOf("enable" to enabledUpload))
                    }
                } else {
                    DebugLog.e("setEnableUpload($enabledUpload) error! not in main process")
                }
                result.success(true)
            }
            "logEvent" -> {
                // A missing eventName answers PROPERTY_ERROR and returns from onMethodCall. An
                // empty string is still accepted.
                val eventName =
                    call.argument<String>("eventName")
                        ?: return result.error(
                            "PROPERTY_ERROR",
                            "eventName is Empty",
                            "eventName is Empty"
                        )
                // Only String, Long, Int, Double and Float values are kept. For example,
                // {"a":1,"b":true,"c":[1]} becomes {"a":1}. A key that is not a String makes the
                // cast throw.
                val parameter: Map<String, Any> = call.argument<Map<*, *>>("parameters")
                    ?.filterValues { it is String || it is Long || it is Int || it is Double || it is Float }
                    ?.mapKeys { it.key as String }
                    ?.mapValues { it.value as Any } ?: HashMap()
                // Priority defaults to 10 when Dart omits it.
                val priority = call.argument<Int?>("priority") ?: 10
                GuruAnalytics.getInstance().logEvent(eventName, parameter, EventPriority(priority))
                result.success(true)
            }
            "setUserProperty" -> {
                val key = call.argument<String>("name")
                val value = call.argument<String>("value")
                // Both the name and the value must be non-blank, or Dart gets a PROPERTY_ERROR.
                if (key.isNullOrBlank() || value.isNullOrBlank()) {
                    result.error(
                        "PROPERTY_ERROR",
                        "Property Name or Value is NullOrBlank",
                        "Property Name or Value is NullOrBlank"
                    )
                } else {
                    GuruAnalytics.getInstance().setProperty(key, value)
                    result.success(true)
                }
            }
            "getStatistic" -> {
                // With no engine, all counts are 0. Null store counts become 0. The reply carries
                // only logged and uploaded, and the deleted count is not sent.
                val engine = (GuruAnalytics.getInstance() as GuruAnalyticsImpl).engine
                val statistic = if (engine != null) {
                    val eventCountLogged = engine.store.eventCountAll ?: 0
                    val eventCountDeleted = engine.store.eventCountDeleted ?: 0
                    val eventCountUploaded = engine.store.eventCountUploaded ?: 0
                    StatisticsSnapshot(
                        eventCountLogged,
                        eventCountDeleted,
                        eventCountUploaded,
                    )
                } else {
                    StatisticsSnapshot(0, 0, 0)
                }
                result.success(
                    mapOf(
                        "logged" to statistic.logged,
                        "uploaded" to statistic.uploaded,
                    )
                )
            }
            "zipLogs" -> {
                val context = appContext
                GuruAnalytics.getInstance() as GuruAnalyticsImpl
                // If zipping fails or returns null, Dart receives an empty path.
                val logFile = runCatching { FileLogTree(context, false).zipLogs() }.getOrNull()
                result.success(logFile?.absolutePath ?: "")
            }
            "setConsents" -> {
                // Only an explicit true grants a consent. A false or missing argument denies it.
                val adStorage =
                    if (call.argument<Boolean>("ad_storage") == true) ConsentStatus.GRANTED else ConsentStatus.DENIED
                val analyticsStorage =
                    if (call.argument<Boolean>("analytics_storage") == true) ConsentStatus.GRANTED else ConsentStatus.DENIED
                val adPersonalization =
                    if (call.argument<Boolean>("ad_personalization") == true) ConsentStatus.GRANTED else ConsentStatus.DENIED
                val adUserData =
                    if (call.argument<Boolean>("ad_user_data") == true) ConsentStatus.GRANTED else ConsentStatus.DENIED
                val instance = FirebaseAnalytics.getInstance(appContext)
                instance.setConsent(
                    mapOf(
                        ConsentType.AD_STORAGE to adStorage,
                        ConsentType.ANALYTICS_STORAGE to analyticsStorage,
                        ConsentType.AD_PERSONALIZATION to adPersonalization,
                        ConsentType.AD_USER_DATA to adUserData
                    )
                )
                Log.d(
                    "GuruAnalytics", "callSetConsents  $adStorage $analyticsStorage $adPersonalization $adUserData"
                )
                result.success(true)
            }
            "getAppInstanceId" -> {
                // The cached id is read once. A non-blank cache is answered through the main
                // handler, and the method returns early.
                val cachedId = appInstanceId
                if (!cachedId.isBlank()) {
                    // 返回缓存的 ID
                    mainHandler.post {
                        result.success(cachedId)
                    }
                    return
                }
                val instance = FirebaseAnalytics.getInstance(appContext)
                val task = instance.appInstanceId
                // A successful lookup fills the cache on the main thread before replying. A
                // failure replies "" and leaves the cache blank, so the next call asks Firebase
                // again.
                task.addOnCompleteListener {
                    if (it.isSuccessful) {
                        mainHandler.post {
                            appInstanceId = it.result
                            result.success(it.result)
                        }
                    } else {
                        mainHandler.post {
                            result.success("")
                        }
                    }
                }
            }
            "getAuditSnapshot" -> {
                // Most fields come from the static EventCounters. The lifecycle and dispatching
                // fields are false when no engine exists. Dart receives the snapshot as a JSON
                // string.
                val engine = (GuruAnalytics.getInstance() as GuruAnalyticsImpl).engine
                val snapshot = GuruAnalyticsAuditSnapshot(
                    EventCounters.initialized,
                    EventCounters.engineInitialized,
                    EventCounters.useCronet,
                    EventDispatcher.started.get(),
                    engine?.lifecycleTracker?.started == true,
                    EventCounters.networkAvailable,
                    EventCounters.eventCountAll,
                    EventCounters.eventCountDeleted,
                    EventCounters.eventCountUploaded,
                    EventCounters.uploadedCount,
                    EventCounters.expiredDeleted,
                    EventCounters.totalCount,
                    engine?.dispatching?.get() == true,
                    EventCounters.compositeDns,
                    EventCounters.server
                )
                result.success(EventSerializer.instance().toJson(snapshot))
            }
            "setUseSerialUpload" -> {
                // The argument key equals the method name, and the value defaults to true when
                // missing. It applies only in the main process once an engine exists.
                val fromFlutter = call.argument<Boolean?>("setUseSerialUpload") ?: true
                val analytics = GuruAnalytics.getInstance() as GuruAnalyticsImpl
                if (analytics.mainProcess.get()) {
                    val engine = analytics.engine
                    if (engine != null) {
                        engine.serialUpload = fromFlutter
                    }
                } else {
                    DebugLog.e("setUseSerialUpload($fromFlutter) error! not in main process")
                }
                result.success(true)
            }
            else -> {
                // Any method name not matched above gets notImplemented.
                result.notImplemented()
            }
        }
    }


    /**
     * Resolves this process's name from up to three sources, tried in order, and returns the first
     * one that yields a name.
     */
    private fun currentProcessName(context: Context): String? {
        var name: String? = null

        val selfCmd = File("/proc/self/cmdline")
        if (selfCmd.exists() && !selfCmd.isDirectory) {
            try {
                BufferedReader(InputStreamReader(FileInputStream(selfCmd))).use { reader ->
                    val cmd = reader.readLine()
                    if (!TextUtils.isEmpty(cmd)) {
                        name = cmd.trim { it <= ' ' }
                    }
                }
            } catch (e: Exception) {
            }
        }

        // Fallback: find the running process whose pid matches this one. A null manager or a null
        // process list leaves the name null.
        if (name == null) {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val pid = Process.myPid()
            activityManager?.runningAppProcesses?.let { processes ->
                for (proc in processes) {
                    if (proc.pid == pid) {
                        name = proc.processName.trim { it <= ' ' }
                        break
                    }
                }
            }
        }

        // Last fallback: the manifest process name, which defaults to the package name.
        if (name == null) {
            name = context.applicationInfo.processName
        }

        // A null result never equals the package name, so initialize treats it as a secondary
        // process.
        return name
    }
}
