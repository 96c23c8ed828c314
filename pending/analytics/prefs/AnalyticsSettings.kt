package analytics.prefs

import android.content.Context
import kotlin.jvm.internal.n_2
import providers.PreferencesProvider
import delegates.PreferenceProperty

class AnalyticsSettings(context: Context) : AnalyticsPrefs(context) {
    val isFirstOpen: PreferenceProperty
    val eventCountAll: PreferenceProperty
    val eventCountDeleted: PreferenceProperty
    val eventCountUploaded: PreferenceProperty
    val uploadEventBaseUrl: PreferenceProperty
    val hostAddressJson: PreferenceProperty
    val uploadIpAddressList: PreferenceProperty
    val dnsMode: PreferenceProperty
    val firebaseId: PreferenceProperty
    val userId: PreferenceProperty
    val adjustId: PreferenceProperty
    val appsflyerId: PreferenceProperty
    val deviceId: PreferenceProperty
    val adId: PreferenceProperty
    val sessionDate: PreferenceProperty
    val sessionCount: PreferenceProperty
    val guruSdkVersion: PreferenceProperty
    val latestUploadedTs: PreferenceProperty
    val serialUpload: PreferenceProperty

    init {
        // The strings are the stored preference names; changing one leaves values saved under the
        // old key unread.
        isFirstOpen = createProperty(this, Boolean::class, "is_first_open", DefaultValueProvider(10))
        eventCountAll = createProperty(this, Int::class, "event_count_all", DefaultValueProvider(13))
        eventCountDeleted = createProperty(this, Int::class, "event_count_deleted", DefaultValueProvider(14))
        eventCountUploaded = createProperty(this, Int::class, "event_count_uploaded", DefaultValueProvider(15))
        uploadEventBaseUrl = createProperty(this, String::class, "update_event_base_url", DefaultValueProvider(16))
        // This delegate is not kept in a field; the key is written directly by
        // setTotalDurationFgEvent.
        createProperty(this, Long::class, "total_duration_fg_event", DefaultValueProvider(17))
        hostAddressJson = createProperty(this, String::class, "host_address", DefaultValueProvider(18))
        uploadIpAddressList = createProperty(this, String::class, "upload_ip_address", DefaultValueProvider(19))
        // Not kept in a field; DefaultValueProvider(20) has no case and yields false.
        createProperty(this, Boolean::class, "use_composite_dns", DefaultValueProvider(20))
        dnsMode = createProperty(this, Int::class, "dns_mode", DefaultValueProvider(0))
        firebaseId = createProperty(this, String::class, "firebase_id", DefaultValueProvider(1))
        userId = createProperty(this, String::class, "user_id", DefaultValueProvider(2))
        adjustId = createProperty(this, String::class, "adjust_id", DefaultValueProvider(3))
        appsflyerId = createProperty(this, String::class, "appsflyer_id", DefaultValueProvider(4))
        deviceId = createProperty(this, String::class, "device_id", DefaultValueProvider(5))
        adId = createProperty(this, String::class, "ad_id", DefaultValueProvider(6))
        sessionDate = createProperty(this, String::class, "session_date", DefaultValueProvider(7))
        sessionCount = createProperty(this, Int::class, "session_count", DefaultValueProvider(8))
        guruSdkVersion = createProperty(this, String::class, "guru_sdk_version", DefaultValueProvider(9))
        latestUploadedTs = createProperty(this, Long::class, "latest_uploaded_ts", DefaultValueProvider(11))
        serialUpload = createProperty(this, Boolean::class, "serial_upload", DefaultValueProvider(12))
    }

    /**
     * Index 2 of properties is the eventCountDeleted reference; the result may be null.
     */
    fun getEventCountDeleted2() = eventCountDeleted.getValue(this, properties[2]) as Int?

    fun getEventCountUploaded2() = eventCountUploaded.getValue(this, properties[3]) as Int?

    fun setTotalDurationFgEvent(totalDuration: Long) {
        // commit() writes synchronously on the calling thread, unlike the apply() in
        // PreferenceWriter; its boolean result is ignored.
        prefs.edit().putLong("total_duration_fg_event", totalDuration).commit()
    }

    companion object {
        /** Property references handed to the preference delegates when reading values. */
        val properties = arrayOf(n_2("isFirstOpen", "isFirstOpen()Ljava/lang/Boolean;"), n_2("eventCountAll", "getEventCountAll()Ljava/lang/Integer;"), n_2("eventCountDeleted", "getEventCountDeleted()Ljava/lang/Integer;"), n_2("eventCountUploaded", "getEventCountUploaded()Ljava/lang/Integer;"), n_2("uploadEventBaseUrl", "getUploadEventBaseUrl()Ljava/lang/String;"), n_2("totalDurationFgEvent", "getTotalDurationFgEvent()Ljava/lang/Long;"), n_2("hostAddressJson", "getHostAddressJson()Ljava/lang/String;"), n_2("uploadIpAddressList", "getUploadIpAddressList()Ljava/lang/String;"), n_2("useCompositeDns", "getUseCompositeDns()Ljava/lang/Boolean;"), n_2("dnsMode", "getDnsMode()Ljava/lang/Integer;"), n_2("firebaseId", "getFirebaseId()Ljava/lang/String;"), n_2("userId", "getUserId()Ljava/lang/String;"), n_2("adjustId", "getAdjustId()Ljava/lang/String;"), n_2("appsflyerId", "getAppsflyerId()Ljava/lang/String;"), n_2("deviceId", "getDeviceId()Ljava/lang/String;"), n_2("adId", "getAdId()Ljava/lang/String;"), n_2("sessionDate", "getSessionDate()Ljava/lang/String;"), n_2("sessionCount", "getSessionCount()Ljava/lang/Integer;"), n_2("guruSdkVersion", "getGuruSdkVersion()Ljava/lang/String;"), n_2("latestUploadedTs", "getLatestUploadedTs()Ljava/lang/Long;"), n_2("serialUpload", "getSerialUpload()Ljava/lang/Boolean;"))
        val zeroValue = PreferencesProvider(29)
        /**
         * Volatile so an instance assigned on one thread is seen by readers on others.
         */
        @Volatile var instance: AnalyticsSettings? = null
    }
}
