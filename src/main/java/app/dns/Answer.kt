/*
 * One DNS answer record as Gson reads it; any field stays null if missing.
 */
package app.dns

import com.google.gson.annotations.SerializedName

data class Answer(
    @SerializedName("name") val name: String?,
    @SerializedName("type") val type: Int?,
    @SerializedName("TTL") val ttl: Int?,
    @SerializedName("data") val data: String?
)
