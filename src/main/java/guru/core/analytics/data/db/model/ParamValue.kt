package guru.core.analytics.data.db.model

import com.google.gson.annotations.SerializedName as b_2

import androidx.annotation.Keep

/**
 * Every field defaults to null, so ParamValue() with no arguments is valid.
 */
@Keep
data class ParamValue(
    @b_2("s")
    val s: String? = null,

    @b_2("i")
    val i: Long? = null,

    @b_2("d")
    val d: Double? = null
)
