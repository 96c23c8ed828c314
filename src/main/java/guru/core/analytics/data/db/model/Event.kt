package guru.core.analytics.data.db.model

import com.google.gson.annotations.SerializedName as b_2

import androidx.annotation.Keep

@Keep
data class Event constructor(
    @b_2("timestamp")
    val timestamp: Long,
    @b_2("event")
    val event: String,
    @b_2("info")
    val info: Map<String, String?>?,
    @b_2("param")
    val param: Map<String, Any?>?,
    @b_2("properties")
    val properties: Map<String, String?>?,
    @b_2("eventId")
    val eventId: String
)
