/*
 * Holds one parameter value as an optional string, long or double, each null unless given.
 */
package guru.core.analytics.data.db.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class ParamValue(
    @SerializedName("s")
    val s: String? = null,

    @SerializedName("i")
    val i: Long? = null,

    @SerializedName("d")
    val d: Double? = null
)
