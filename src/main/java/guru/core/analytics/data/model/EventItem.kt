/*
 * Gson-mapped event item with snake_case JSON keys; only eventName is required, and category,
 * name, numeric value and params map default to null.
 */
package guru.core.analytics.data.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class EventItem constructor(
    @SerializedName("event_name")
    val eventName: String,
    @SerializedName("item_category")
    val itemCategory: String? = null,
    @SerializedName("item_name")
    val itemName: String? = null,
    @SerializedName("value")
    val value: Number? = null,
    @SerializedName("params")
    val params: Map<String, Any?>? = null
)
