package delegates

import analytics.prefs.AnalyticsPrefs
import analytics.prefs.PreferenceWriter
import analytics.prefs.ValueCache
import android.content.SharedPreferences
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * A settings value stored under [key] as [clazz] (String, Int, Long, Float or Boolean), read
 * through ValueCache; a missing key reads as [defaultValue]. Writes go through PreferenceWriter.
 */
class PreferenceProperty(val clazz: KClass<*>, val key: String, val defaultValue: () -> Any?) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T> getValue(thisRef: AnalyticsPrefs, property: KProperty<*>): T =
        ValueCache.getOrPut(key) { read(thisRef.prefs) } as T

    operator fun setValue(thisRef: AnalyticsPrefs, property: KProperty<*>, value: Any?) {
        if (value != null) ValueCache[key] = value
        PreferenceWriter(value, this, thisRef).invoke(thisRef.prefs)
    }

    /** Caches the stored value again. */
    fun reload(prefs: SharedPreferences) {
        ValueCache[key] = read(prefs)
    }

    private fun read(prefs: SharedPreferences): Any {
        val default = defaultValue()!!
        return when (clazz.simpleName) {
            "String" -> prefs.getString(key, default as String) ?: default
            "Int" -> prefs.getInt(key, default as Int)
            "Long" -> prefs.getLong(key, default as Long)
            "Float" -> prefs.getFloat(key, default as Float)
            "Boolean" -> prefs.getBoolean(key, default as Boolean)
            else -> throw Error("Not found type!")
        }
    }
}
