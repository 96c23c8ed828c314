/*
 * Holds a snapshot of analytics state flags and event counters, mapped to JSON by Gson under the
 * names in each SerializedName annotation, which sits on the backing field. Every property has a
 * default, so an instance can be built with no arguments and filled only in part. serverIp is the
 * only property that can be reassigned after construction.
 */
package guru.core.analytics.data.model

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming the class, so Gson can still find its fields
 * by reflection.
 */
@Keep
data class GuruAnalyticsAuditSnapshot(
    @field:SerializedName("initialized") val initialized: Boolean = false,
    @field:SerializedName("engineInitialized") val engineInitialized: Boolean = false,
    @field:SerializedName("useCronet") val useCronet: Boolean = false,
    @field:SerializedName("eventDispatcherStarted") val eventDispatcherStarted: Boolean = false,
    @field:SerializedName("fgHelperInitialized") val fgHelperInitialized: Boolean = false,
    @field:SerializedName("connectionState") val connectionState: Boolean = false,
    @field:SerializedName("total") val total: Int = 0,
    @field:SerializedName("deleted") val deleted: Int = 0,
    @field:SerializedName("uploaded") val uploaded: Int = 0,
    @field:SerializedName("sessionUploaded") val sessionUploaded: Int = 0,
    @field:SerializedName("sessionDeleted") val sessionDeleted: Int = 0,
    @field:SerializedName("sessionTotal") val sessionTotal: Int = 0,
    @field:SerializedName("uploadReady") val uploadReady: Boolean = false,
    @field:SerializedName("dnsMode") val dnsMode: Int = 0,
    @field:SerializedName("serverIp") var serverIp: String = ""
)
