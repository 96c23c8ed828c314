// Stand-in for AndroidX Room's RoomDatabase, called by its minified names (d: invalidation
// tracker, e: open helper, f/h/i: migrations and type converters). init opens the helper the
// subclass makes; transactions and statements go to the real SQLite database.
package D1

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.os.Looper
import sqlite.OpenHelper

abstract class r_2 {
    private lateinit var openHelper: OpenHelper
    @JvmField
    var invalidationTracker: k_2? = null

    fun init(config: b_2) {
        openHelper = e(config)
        invalidationTracker = d()
    }

    abstract fun d(): k_2
    abstract fun e(config: b_2): OpenHelper
    abstract fun f(autoMigrationSpecs: LinkedHashMap<Class<out Any>, Any>): List<Any>
    abstract fun h(): MutableSet<Class<out Any>>
    abstract fun i(): Map<Class<*>, List<Class<*>>>

    val writableDatabase: SQLiteDatabase get() = openHelper.writableDatabase

    fun assertNotMainThread() {
        check(!Looper.getMainLooper().isCurrentThread) { "Cannot access database on the main thread since it may potentially lock the UI for a long period of time." }
    }

    fun beginTransaction() {
        assertNotMainThread()
        writableDatabase.beginTransaction()
    }

    fun setTransactionSuccessful() = writableDatabase.setTransactionSuccessful()

    fun endTransaction() = writableDatabase.endTransaction()

    fun compileStatement(sql: String): SQLiteStatement = writableDatabase.compileStatement(sql)

    fun query(sql: String, args: Array<String>): Cursor {
        assertNotMainThread()
        return writableDatabase.rawQuery(sql, args)
    }

    fun close() = openHelper.close()
}
