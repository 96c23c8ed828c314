package guru.core.analytics.data.db

import D1.r_2

import holder.DatabaseHolder

import dao.EventDao

import android.content.Context
import java.lang.ref.SoftReference

abstract class GuruAnalyticsDatabase : r_2() {
    abstract fun getDao(): EventDao

    companion object {
        /**
         * Volatile, so a value written on one thread is seen by readers on others.
         */
        @Volatile
        @JvmField
        var instance: GuruAnalyticsDatabase? = null
        @JvmField
        var softInstance: SoftReference<GuruAnalyticsDatabase>? = null
        @JvmField
        val cache = DatabaseHolder(28)

        fun initialize(context: Context) = cache.init(context)
    }
}
