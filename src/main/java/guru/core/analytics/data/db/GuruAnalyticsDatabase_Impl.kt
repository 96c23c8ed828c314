/*
 * Concrete Room database built around a single Event table. createOpenHelper wraps an open
 * delegate bound to this database in a RoomOpenHelper and hands that to the configured SQLite
 * helper factory. It declares no type converters, auto-migration specs or auto-migrations, and
 * getDao lazily builds and caches one EventDao.
 */
package guru.core.analytics.data.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper

import dao.EventDao

import delegate.GuruAnalyticsOpenDelegate

import android.content.Context

import java.util.Collections

import sqlite.OpenHelper
import sqlite.OpenHelperConfiguration

@Suppress("DEPRECATION", "UNCHECKED_CAST")
class GuruAnalyticsDatabase_Impl : GuruAnalyticsDatabase() {
    @Volatile
    @JvmField
    var dao: EventDao? = null

    /**
     * The factory creates the actual helper; this method only builds its configuration, using
     * config.name as the database name.
     */
    public override fun createOpenHelper(config: DatabaseConfiguration): OpenHelper {
        val _openCallback: RoomOpenHelper = RoomOpenHelper(config, GuruAnalyticsOpenDelegate(this), "c83d7d019cceeff3b467cd501cdf57dd", "4c8cfc55d3477b6ba2995638a1b81f2b")
        val context: Context = config.context
        val _sqliteConfig: OpenHelperConfiguration = OpenHelperConfiguration(context, config.name, _openCallback, false, false)
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    /**
     * Empty shadow-table and view maps, so invalidation is tracked only for the Event table
     * itself.
     */
    public override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0), "Event")

    public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        // EventDao is registered with no type converter classes.
        _typeConvertersMap.put(EventDao::class.java, Collections.emptyList<Class<*>>())
        return _typeConvertersMap
    }

    /**
     * This and getAutoMigrations return new empty collections, so Room runs no auto-migrations.
     */
    public override fun getRequiredAutoMigrationSpecs(): MutableSet<Class<out Any>> = HashSet<Class<out Any>>()

    public override fun getAutoMigrations(autoMigrationSpecs: LinkedHashMap<Class<out Any>, Any>): List<Any> = ArrayList<Any>()

    public override fun getDao(): EventDao {
        // Fast path: reads the volatile field without locking once the DAO exists.
        if (dao != null) {
            return dao!!
        } else {
            // Double-checked under this instance's lock, so only one EventDao is ever created
            // per database.
            synchronized(this@GuruAnalyticsDatabase_Impl) {
                if (dao == null) {
                    dao = EventDao(this@GuruAnalyticsDatabase_Impl)
                }
                return dao!!
            }
        }
    }
}
