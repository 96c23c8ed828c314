/*
 * Gson-mapped analytics event with a timestamp, name and id plus three optional maps; param allows
 * values of any type, while info and properties hold nullable strings.
 */
package guru.core.analytics.data.db.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Event constructor(
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("event")
    val event: String,
    @SerializedName("info")
    val info: Map<String, String?>?,
    @SerializedName("param")
    val param: Map<String, Any?>?,
    @SerializedName("properties")
    val properties: Map<String, String?>?,
    @SerializedName("eventId")
    val eventId: String
)
