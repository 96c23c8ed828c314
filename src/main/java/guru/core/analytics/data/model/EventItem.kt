package guru.core.analytics.data.model

import com.google.gson.annotations.SerializedName as b_2

import androidx.annotation.Keep

/**
 * Only eventName is required, and value takes any Number type.
 */
@Keep
data class EventItem constructor(
    @b_2("event_name")
    val eventName: String,
    @b_2("item_category")
    val itemCategory: String? = null,
    @b_2("item_name")
    val itemName: String? = null,
    @b_2("value")
    val value: Number? = null,
    @b_2("params")
    val params: Map<String, Any?>? = null
)
