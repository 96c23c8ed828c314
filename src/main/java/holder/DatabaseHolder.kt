/*
 * Under the holder's lock, init reuses GuruAnalyticsDatabase.instance or configures a new
 * implementation on the application context with file guru_analytics.db, then stores it in both
 * static fields.
 */
package holder

import androidx.room.DatabaseConfiguration
import android.content.Context
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.db.GuruAnalyticsDatabase_Impl
import sqlite.OpenHelperFactory
import sqliteframework.FrameworkOpenHelper
import java.lang.ref.SoftReference

/** Opens the process's one event database on first [init]; later calls give the same one. */
class DatabaseHolder(private val kind: Int) {
    fun init(context: Context): GuruAnalyticsDatabase = synchronized(this) {
        GuruAnalyticsDatabase.instance ?: GuruAnalyticsDatabase_Impl().also {
            it.init(DatabaseConfiguration(context.applicationContext, "guru_analytics.db", OpenHelperFactory { c ->
                FrameworkOpenHelper(c.context, c.name, c.callback!!, c.useNoBackupDirectory, c.allowDataLossOnRecovery)
            }))
            // This is set only after init has returned, so if init throws, instance stays null and
            // the next call tries again.
            GuruAnalyticsDatabase.instance = it
            GuruAnalyticsDatabase.softInstance = SoftReference(it)
        }
    }
}
