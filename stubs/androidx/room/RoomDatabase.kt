// Stand-in for AndroidX Room's RoomDatabase (served only as an AAR): init opens the helper the
// subclass makes; transactions and statements go to the real SQLite database.
package androidx.room

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.os.Looper
import sqlite.OpenHelper

abstract class RoomDatabase {
    private lateinit var openHelper: OpenHelper
    @JvmField
    var invalidationTracker: InvalidationTracker? = null

    fun init(config: DatabaseConfiguration) {
        openHelper = createOpenHelper(config)
        invalidationTracker = createInvalidationTracker()
    }

    abstract fun createInvalidationTracker(): InvalidationTracker
    abstract fun createOpenHelper(config: DatabaseConfiguration): OpenHelper
    abstract fun getAutoMigrations(autoMigrationSpecs: LinkedHashMap<Class<out Any>, Any>): List<Any>
    abstract fun getRequiredAutoMigrationSpecs(): MutableSet<Class<out Any>>
    abstract fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>>

    val writableDatabase: SQLiteDatabase get() = openHelper.writableDatabase

    /**
     * This stub always enforces the check, while Room skips it when the builder allowed
     * main-thread queries.
     */
    fun assertNotMainThread() {
        check(!Looper.getMainLooper().isCurrentThread) { "Cannot access database on the main thread since it may potentially lock the UI for a long period of time." }
    }

    fun beginTransaction() {
        assertNotMainThread()
        writableDatabase.beginTransaction()
    }

    fun setTransactionSuccessful() = writableDatabase.setTransactionSuccessful()

    fun endTransaction() = writableDatabase.endTransaction()

    /**
     * Unlike Room, this has no main-thread check: Room's compileStatement asserts that the
     * database is open and off the main thread.
     */
    fun compileStatement(sql: String): SQLiteStatement = writableDatabase.compileStatement(sql)

    fun query(sql: String, args: Array<String>): Cursor {
        assertNotMainThread()
        return writableDatabase.rawQuery(sql, args)
    }

    fun close() = openHelper.close()
}
