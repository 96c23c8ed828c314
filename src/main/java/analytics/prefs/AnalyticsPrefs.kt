/*
 * Opens the guru_analytics SharedPreferences for each instance and shares a single-thread
 * executor, wrapped as an RxJava scheduler, and a fallback cache across all instances;
 * createProperty builds PreferenceProperty delegates from a value type, key and default supplier.
 */
package analytics.prefs

import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KClass
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import delegates.PreferenceProperty

abstract class AnalyticsPrefs(context: Context) {
    val prefs: SharedPreferences

    init {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("guru_analytics", 0)
    }

    companion object {
        /** Single background thread on which preference reloads run. */
        val executor = ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())
        val dispatcher = Schedulers.from(executor)
        val fallback = ValueCache


        fun createProperty(owner: AnalyticsSettings, clazz: KClass<*>, key: String, defaultValue: () -> Any?): PreferenceProperty {
            return PreferenceProperty(clazz, key, defaultValue)
        }
    }
}
