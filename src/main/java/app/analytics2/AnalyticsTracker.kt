/*
 * Builds analytics event records and holds the shared parameter maps that go into them. Three
 * ObservableStore maps carry global properties, screen parameters and custom parameters.
 * buildEvent reads all three at call time, turns item fields and screen params into typed
 * ParamValue entries, serializes an Event and wraps it in an EventRecord tagged with the lazily
 * created session id. initDeviceInfo runs its body at most once: it publishes device facts to
 * StoreHolder.store, reconciles six stored ids between AnalyticsSettings and customParams, loads
 * event counters and only then sets preferenceStore.
 */
package app.analytics2

import analytics.prefs.AnalyticsSettings

import app.event.EventRecord

import reactive.ObservableStore

import app.analytics.ConfigHolder
import app.analytics.ErrorType

import stats.EventCounters

import report.StateReporter

import app.time.Clock
import app.time.EventSerializer

import guru.core.analytics.data.db.model.Event
import guru.core.analytics.data.db.model.ParamValue
import guru.core.analytics.data.model.EventItem

import logging.DebugLog

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object AnalyticsTracker {
    /**
     * Created on first access from UuidGenerator and kept afterwards, so every event from this
     * object shares one id; it must be declared before screenParams, whose initializer reads it.
     */
    internal val sessionId: Lazy<String> = kotlin.lazy(UuidGenerator)
    /**
     * Guards initDeviceInfo so concurrent or repeated calls run its body only once.
     */
    private val initialized = AtomicBoolean(false)
    val globalParams = ObservableStore<ConcurrentHashMap<String, Any>>(
        ConcurrentHashMap<String, Any>().apply { put("guru_anm", "default") })
    /**
     * The default session_id is the hash code of the session id string, not the string itself, so
     * reading this store forces the session id to be created.
     */
    val screenParams = ObservableStore<Map<String, Any>>(
        hashMapOf<String, Any>(
            "screen_name" to "main",
            "session_id" to getSessionId().hashCode()
        )
    )
    val customParams = ObservableStore<Map<String, Any>>(HashMap<String, Any>())
    /**
     * The value is cast to String?, so a missing key gives null while a non-String value throws
     * ClassCastException.
     */
    fun getParam(idName: String): String? {
        return getCustomParams().get(idName) as String?
    }
    /**
     * Int and Long go to the integer slot, Double and Float to the double slot, and anything else
     * is stored as its toString text. For example, 3 becomes i=3L, 1.5f becomes d=1.5 and true
     * becomes s="true"; a null reaches the else branch and `!!` throws.
     */
    fun toParamValue(value: Any?): ParamValue {
        ParamValue()
        return when (value) {
            is Int -> ParamValue(i = value.toLong())
            is Long -> ParamValue(i = value)
            is Double -> ParamValue(d = value)
            is Float -> ParamValue(d = value.toDouble())
            else -> ParamValue(s = value!!.toString())
        }
    }

    /**
     * Reads the current global, custom and screen maps at call time, so the result reflects
     * whatever was emitted before the call.
     */
    fun buildEvent(item: EventItem, clientId: Int, timestamp: Long = 0L): EventRecord {
        val paramsMap = mutableMapOf<String, ParamValue>()

        // Blank category or name strings are left out rather than stored empty.
        item.itemCategory?.let { if (it.isNotBlank()) paramsMap["item_category"] = ParamValue(s = it) }
        item.itemName?.let { if (it.isNotBlank()) paramsMap["item_name"] = ParamValue(s = it) }
        if (item.value != null) paramsMap["value"] = toParamValue(item.value)
        // Parameters are written in a fixed order and later writes replace earlier ones on the
        // same key. Screen params go last, so an item param named screen_name is overwritten by
        // the screen value.
        item.params?.forEach { (k, v) -> paramsMap[k] = toParamValue(v) }
        getScreenParams().forEach { (k, v) -> paramsMap[k] = toParamValue(v) }

        // The same id becomes both the Event's eventId and the record's uid, which keeps the JSON
        // and the record matched.
        val eventRecId = java.util.UUID.randomUUID().toString()
        // The stored time is the clock reading minus timestamp. With the default 0 it is the
        // reading itself; a reading of 1000 with timestamp 200 gives 800.
        val dt = Clock.instance.now() - timestamp

        val sName = getSessionId()

        val eventModel = Event(
            timestamp = dt,
            event = item.eventName,
            info = getCustomParams() as Map<String, String?>,
            param = paramsMap,
            properties = (globalParams.current() ?: ConcurrentHashMap<String, Any>()) as Map<String, String?>,
            eventId = eventRecId
        )

        // The whole Event, including all merged maps, is stored in the record as one JSON string.
        val eventStr = EventSerializer.instance().toJson(eventModel)

        return EventRecord(
            uid = eventRecId,
            session_id = sName,
            event_record_json_str = eventStr,
            warm_params_json_str = "",
            client_id = clientId,
            event_status = 0,
            timestamp = dt,
            event_name = item.eventName,
            10
        )
    }
    /**
     * A null store value yields a new empty map, so callers never see null.
     */
    fun getCustomParams(): Map<String, Any> {
        return customParams.current() ?: HashMap<String, Any>()
    }



    fun getSessionId(): String {
        return sessionId.value
    }

    /**
     * Falls back to the same defaults the store was created with when it currently holds null.
     */
    fun getScreenParams(): Map<String, Any> {
        val v = screenParams.current()
        if (v == null) {
            return hashMapOf<kotlin.String, kotlin.Any>("screen_name" to "main",
                "session_id" to getSessionId().hashCode())
        }
        return v
    }


    fun initDeviceInfo(ctx:android.content.Context ) {
        // compareAndSet flips the flag before any work, so a second call returns immediately even
        // while the first is still running.
        if (initialized.compareAndSet(false, true)) {
            var version = try {
                ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
            } catch (_: android.content.pm.PackageManager.NameNotFoundException) {
                ""
            }
            // app_version is written into the map taken from globalParams.current(), or into a
            // fresh empty map when that is null.
            val map = (globalParams.current() ?: ConcurrentHashMap<String, Any>())
            map["app_version"] = version
            val version2 = StoreHolder.Companion.sdkVersion
            val deviceInfoMap = HashMap<String, Any>()
            deviceInfoMap["appId"] = ctx.packageName
            deviceInfoMap["platform"] = "ANDROID"
            deviceInfoMap["country"] = java.util.Locale.getDefault().country.uppercase()
            deviceInfoMap["version"] = try {
                ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
            } catch (_: android.content.pm.PackageManager.NameNotFoundException) {
                ""
            }
            val calendar = java.util.Calendar.getInstance()
            // ZONE_OFFSET is the raw offset in milliseconds without daylight saving, so UTC+8
            // gives 28800000.
            deviceInfoMap["tzOffset"] = calendar.get(java.util.Calendar.ZONE_OFFSET)
            // 480x320 remains the size if the window manager or its display is unavailable.
            val size = android.graphics.Point(480, 320)
            // The VM policy is relaxed to LAX only around the display query and the previous
            // policy is restored right after.
            val oldPolicy = android.os.StrictMode.getVmPolicy()
            android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX)
            (ctx.getSystemService(android.content.Context.WINDOW_SERVICE) as? android.view.WindowManager)?.defaultDisplay?.getRealSize(
                size
            )
            android.os.StrictMode.setVmPolicy(oldPolicy)
            // Tablet detection compares the shorter screen side in pixels with 600dp converted to
            // pixels. At density 2.0 the threshold is 1200px, so a 1080x2400 screen counts as
            // mobile.
            val smallestWidth = minOf(size.x, size.y)
            val thresholdPx = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                600f,
                ctx.resources.displayMetrics
            ).toInt()
            deviceInfoMap["deviceType"] =
                if (smallestWidth >= thresholdPx)
                    "tablet" else "mobile"
            deviceInfoMap["brand"] =
                android.os.Build.BRAND
            deviceInfoMap["model"] =
                android.os.Build.MODEL
            deviceInfoMap["screenH"] =
                ctx.resources?.displayMetrics?.heightPixels ?: 0
            deviceInfoMap["screenW"] =
                ctx.resources?.displayMetrics?.widthPixels ?: 0
            deviceInfoMap["osVersion"] =
                android.os.Build.VERSION.RELEASE
            deviceInfoMap["language"] =
                java.util.Locale.getDefault().language
            deviceInfoMap["guruAnalyticsVersion"] =
                "v1.1.7"
            deviceInfoMap["guruAnalyticsBuildId"] =
                "20260224-170157"
            // A blank sdkVersion is filled from preferences and cached in StoreHolder for later
            // calls; a null preference leaves the field blank and the map entry "".
            if (StoreHolder.Companion.sdkVersion.isBlank()) {
                val preferences : AnalyticsSettings = AnalyticsSettings.getInstance(ctx)


                deviceInfoMap["gurusdkVersion"] = preferences.guruSdkVersion?.let {
                    StoreHolder.Companion.sdkVersion = it
                    it
                } ?: ""
            } else {
                deviceInfoMap["gurusdkVersion"] = StoreHolder.Companion.sdkVersion
            }
            // Device info is emitted to subscribers before the id reconciliation below, so they do
            // not wait on preference reads.
            StoreHolder.Companion.store.emit(deviceInfoMap)
            ConfigHolder.dispatcher
            StateReporter.getInstance().reportState(ErrorType.INIT_DEVICE_INFO, deviceInfoMap)
            DebugLog.tag("DeviceInfoStore").log("DeviceInfo: " + deviceInfoMap)

            val prefs = AnalyticsSettings.getInstance(ctx)

            var msg = ""

            // 1. firebaseId
            val firebaseId = try {
                // Any failure reading the preference counts as an empty id.
                prefs.firebaseId ?: ""
            } catch (e: Throwable) {
                ""
            }
            // When both sides hold an id and they differ, the value in customParams wins and is
            // written back into preferences. Otherwise the preference value is copied into
            // customParams. For example, prefs "a" and custom "b" end with prefs "b" and log
            // "a=>b".
            if (firebaseId.isNotEmpty()) {
                val storeVal = getParam("firebaseId")
                if (storeVal != null && storeVal != firebaseId) {
                    prefs.firebaseId = storeVal
                    msg += "restoreIds:  [firebaseId]:$firebaseId=>$storeVal "
                } else {
                    // Each saveId call emits a separate updated map, so subscribers see one
                    // emission per id.
                    saveId("firebaseId", firebaseId)
                    msg += "restoreIds: " + " [firebaseId]:$firebaseId "
                }
            } else {
                // With no preference value, a value in customParams is restored into preferences,
                // and customParams is left unchanged.
                val storeVal = getParam("firebaseId")
                if (storeVal != null) {
                    prefs.firebaseId = storeVal
                }
                msg += "restoreIds: "
            }

            // 2. uid
            val userId = try {
                prefs.userId ?: ""
            } catch (e: Throwable) {
                ""
            }
            // uid follows the same reconciliation rule as firebaseId, keyed "uid" in customParams.
            if (userId.isNotEmpty()) {
                val storeVal = getParam("uid")
                if (storeVal != null && storeVal != userId) {
                    prefs.userId = storeVal
                    msg += " [uid]:$userId=>$storeVal "
                } else {
                    saveId("uid", userId)
                    msg += " [uid]:$userId "
                }
            } else {
                val storeVal = getParam("uid")
                if (storeVal != null) {
                    prefs.userId = storeVal
                }
            }

            // 3. adjustId
            val adjustId = try {
                prefs.adjustId ?: ""
            } catch (e: Throwable) {
                ""
            }
            // adjustId, deviceId, adId and appsflyerId below use the same rule, each under its own
            // customParams key.
            if (adjustId.isNotEmpty()) {
                val storeVal = getParam("adjustId")
                if (storeVal != null && storeVal != adjustId) {
                    prefs.adjustId = storeVal
                    msg += " [adjustId]:$adjustId=>$storeVal "
                } else {
                    saveId("adjustId", adjustId)
                    msg += " [adjustId]:$adjustId "
                }
            } else {
                val storeVal = getParam("adjustId")
                if (storeVal != null) {
                    prefs.adjustId = storeVal
                }
            }

            // 4. deviceId
            val deviceId = try {
                prefs.deviceId ?: ""
            } catch (e: Throwable) {
                ""
            }
            if (deviceId.isNotEmpty()) {
                val storeVal = getParam("deviceId")
                if (storeVal != null && storeVal != deviceId) {
                    prefs.deviceId = storeVal
                    msg += " [deviceId]:$deviceId=>$storeVal "
                } else {
                    saveId("deviceId", deviceId)
                    msg += " [deviceId]:$deviceId "
                }
            } else {
                val storeVal = getParam("deviceId")
                if (storeVal != null) {
                    prefs.deviceId = storeVal
                }
            }

            // 5. adId
            val adId = try {
                prefs.adId ?: ""
            } catch (e: Throwable) {
                ""
            }
            if (adId.isNotEmpty()) {
                val storeVal = getParam("adId")
                if (storeVal != null && storeVal != adId) {
                    prefs.adId = storeVal
                    msg += " [adId]:$adId=>$storeVal "
                } else {
                    saveId("adId", adId)
                    msg += " [adId]:$adId "
                }
            } else {
                val storeVal = getParam("adId")
                if (storeVal != null) {
                    prefs.adId = storeVal
                }
            }

            val appsflyerId = try {
                prefs.appsflyerId ?: ""
            } catch (e: Throwable) {
                ""
            }
            if (appsflyerId.isNotEmpty()) {
                val storeVal = getParam("appsflyerId")
                if (storeVal != null && storeVal != appsflyerId) {
                    prefs.appsflyerId = storeVal
                    msg += " [appsflyerId]:$appsflyerId=>$storeVal "
                } else {
                    saveId("appsflyerId", appsflyerId)
                    msg += " [appsflyerId]:$appsflyerId "
                }
            } else {
                val storeVal = getParam("appsflyerId")
                if (storeVal != null) {
                    prefs.appsflyerId = storeVal
                }
            }

            DebugLog.tag("EventInfoStore").log(msg)
            DebugLog.tag("EventInfoStore").log(getCustomParams().toString())
            // Counters restart from the persisted values, with a null treated as 0.
            EventCounters.eventCountAll = prefs.eventCountAll ?: 0
            EventCounters.eventCountUploaded = prefs.eventCountUploaded ?: 0
            EventCounters.eventCountDeleted = prefs.eventCountDeleted ?: 0
            // Assigned last, so a non-null preferenceStore means the whole first initialization
            // has finished.
            preferenceStore = prefs
        }
    }

    /**
     * `+` builds a new map instead of changing the current one, and an existing key is replaced.
     * For example, {"uid":"1"} plus ("uid" to "2") emits {"uid":"2"}.
     */
    fun saveId(key: String, value: String) {
        val updatedMap = getCustomParams() + (key to value)
        customParams.emit(updatedMap)
    }
    /**
     * Stays null until initDeviceInfo has completed once.
     */
    var preferenceStore: AnalyticsSettings? = null

    /** The session that retried or loaded events are marked with: this process's session id. */
    val SESSION: String get() = getSessionId()
}
