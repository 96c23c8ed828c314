/*
 * Declares the analytics settings as nullable properties delegated to PreferenceProperty
 * instances, each bound to a preference key, a value type and a DefaultValueProvider kind that
 * supplies its default. Callers get the single process-wide instance from getInstance, which
 * builds it lazily over the application context. Two keys, total_duration_fg_event and
 * use_composite_dns, get properties created in init without a Kotlin property; the duration is
 * written directly by setTotalDurationFgEvent.
 */
package analytics.prefs

import android.content.Context
import kotlin.jvm.internal.MutablePropertyReference1Impl

class AnalyticsSettings(context: Context) : AnalyticsPrefs(context) {
    /**
     * Default kind 10 yields true, so a key never written reads as a first open.
     */
    var isFirstOpen: Boolean? by createProperty(this, Boolean::class, "is_first_open", DefaultValueProvider(10))
    /**
     * The three event counters default to Int 0 through kinds 13, 14 and 15.
     */
    var eventCountAll: Int? by createProperty(this, Int::class, "event_count_all", DefaultValueProvider(13))
    var eventCountDeleted: Int? by createProperty(this, Int::class, "event_count_deleted", DefaultValueProvider(14))
    var eventCountUploaded: Int? by createProperty(this, Int::class, "event_count_uploaded", DefaultValueProvider(15))
    /**
     * The stored key string, not the property name, locates the value on disk, so changing a key
     * here leaves earlier saved values unread.
     */
    var uploadEventBaseUrl: String? by createProperty(this, String::class, "update_event_base_url", DefaultValueProvider(16))
    var hostAddressJson: String? by createProperty(this, String::class, "host_address", DefaultValueProvider(18))
    var uploadIpAddressList: String? by createProperty(this, String::class, "upload_ip_address", DefaultValueProvider(19))
    var dnsMode: Int? by createProperty(this, Int::class, "dns_mode", DefaultValueProvider(0))
    var firebaseId: String? by createProperty(this, String::class, "firebase_id", DefaultValueProvider(1))
    var userId: String? by createProperty(this, String::class, "user_id", DefaultValueProvider(2))
    var adjustId: String? by createProperty(this, String::class, "adjust_id", DefaultValueProvider(3))
    var appsflyerId: String? by createProperty(this, String::class, "appsflyer_id", DefaultValueProvider(4))
    var deviceId: String? by createProperty(this, String::class, "device_id", DefaultValueProvider(5))
    var adId: String? by createProperty(this, String::class, "ad_id", DefaultValueProvider(6))
    var sessionDate: String? by createProperty(this, String::class, "session_date", DefaultValueProvider(7))
    var sessionCount: Int? by createProperty(this, Int::class, "session_count", DefaultValueProvider(8))
    var guruSdkVersion: String? by createProperty(this, String::class, "guru_sdk_version", DefaultValueProvider(9))
    /**
     * Kind 11 supplies 0L, a Long, matching the declared Long type.
     */
    var latestUploadedTs: Long? by createProperty(this, Long::class, "latest_uploaded_ts", DefaultValueProvider(11))
    var serialUpload: Boolean? by createProperty(this, Boolean::class, "serial_upload", DefaultValueProvider(12))

    init {
        createProperty(this, Long::class, "total_duration_fg_event", DefaultValueProvider(17))
        // Kind 20 has no branch in DefaultValueProvider and falls to its else case, giving false.
        createProperty(this, Boolean::class, "use_composite_dns", DefaultValueProvider(20))
    }

    fun setTotalDurationFgEvent(totalDuration: Long) {
        // commit() writes synchronously on the calling thread, unlike the apply() used by
        // PreferenceWriter.
        prefs.edit().putLong("total_duration_fg_event", totalDuration).commit()
    }

    companion object {
        /** Property references handed to the preference delegates when reading values. */
        val properties = arrayOf(propertyReference("isFirstOpen", "isFirstOpen()Ljava/lang/Boolean;"), propertyReference("eventCountAll", "getEventCountAll()Ljava/lang/Integer;"), propertyReference("eventCountDeleted", "getEventCountDeleted()Ljava/lang/Integer;"), propertyReference("eventCountUploaded", "getEventCountUploaded()Ljava/lang/Integer;"), propertyReference("uploadEventBaseUrl", "getUploadEventBaseUrl()Ljava/lang/String;"), propertyReference("totalDurationFgEvent", "getTotalDurationFgEvent()Ljava/lang/Long;"), propertyReference("hostAddressJson", "getHostAddressJson()Ljava/lang/String;"), propertyReference("uploadIpAddressList", "getUploadIpAddressList()Ljava/lang/String;"), propertyReference("useCompositeDns", "getUseCompositeDns()Ljava/lang/Boolean;"), propertyReference("dnsMode", "getDnsMode()Ljava/lang/Integer;"), propertyReference("firebaseId", "getFirebaseId()Ljava/lang/String;"), propertyReference("userId", "getUserId()Ljava/lang/String;"), propertyReference("adjustId", "getAdjustId()Ljava/lang/String;"), propertyReference("appsflyerId", "getAppsflyerId()Ljava/lang/String;"), propertyReference("deviceId", "getDeviceId()Ljava/lang/String;"), propertyReference("adId", "getAdId()Ljava/lang/String;"), propertyReference("sessionDate", "getSessionDate()Ljava/lang/String;"), propertyReference("sessionCount", "getSessionCount()Ljava/lang/Integer;"), propertyReference("guruSdkVersion", "getGuruSdkVersion()Ljava/lang/String;"), propertyReference("latestUploadedTs", "getLatestUploadedTs()Ljava/lang/Long;"), propertyReference("serialUpload", "getSerialUpload()Ljava/lang/Boolean;"))
        val zeroValue = DefaultValueProvider(0)
        @Volatile var instance: AnalyticsSettings? = null

        /**
         * The second null check inside synchronized stops two threads that both saw null from each
         * building an instance.
         */
        fun getInstance(context: Context): AnalyticsSettings = instance ?: synchronized(this) {
            // Keeping applicationContext means the singleton never holds on to an Activity passed
            // by the caller.
            instance ?: AnalyticsSettings(context.applicationContext).also { instance = it }
        }

        /**
         * Builds a reflective reference to a mutable AnalyticsSettings property from its name and
         * JVM getter signature.
         */
        private fun propertyReference(name: String, signature: String) =
            MutablePropertyReference1Impl(AnalyticsSettings::class.java, name, signature, 0)
    }
}
