/*
 * Room database base type whose subclass supplies the EventDao; its companion keeps a volatile
 * shared instance, a soft reference to one, and a DatabaseHolder that initialize hands the context
 * to.
 */
package guru.core.analytics.data.db

import androidx.room.RoomDatabase

import holder.DatabaseHolder

import dao.EventDao

import android.content.Context
import java.lang.ref.SoftReference

abstract class GuruAnalyticsDatabase : RoomDatabase() {
    abstract fun getDao(): EventDao

    companion object {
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
