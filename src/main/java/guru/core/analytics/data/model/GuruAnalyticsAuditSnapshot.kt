package guru.core.analytics.data.model

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep

@Keep
data class GuruAnalyticsAuditSnapshot(
    @field:JsonField("initialized") val initialized: Boolean = false,
    @field:JsonField("engineInitialized") val engineInitialized: Boolean = false,
    @field:JsonField("useCronet") val useCronet: Boolean = false,
    @field:JsonField("eventDispatcherStarted") val eventDispatcherStarted: Boolean = false,
    @field:JsonField("fgHelperInitialized") val fgHelperInitialized: Boolean = false,
    @field:JsonField("connectionState") val connectionState: Boolean = false,
    @field:JsonField("total") val total: Int = 0,
    @field:JsonField("deleted") val deleted: Int = 0,
    @field:JsonField("uploaded") val uploaded: Int = 0,
    @field:JsonField("sessionUploaded") val sessionUploaded: Int = 0,
    @field:JsonField("sessionDeleted") val sessionDeleted: Int = 0,
    @field:JsonField("sessionTotal") val sessionTotal: Int = 0,
    @field:JsonField("uploadReady") val uploadReady: Boolean = false,
    @field:JsonField("dnsMode") val dnsMode: Int = 0,
    @field:JsonField("serverIp") var serverIp: String = ""
)
