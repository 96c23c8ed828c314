// Stand-in for AndroidX sqlite's SupportSQLiteOpenHelper (and its Callback), handing out the
// framework's android.database.sqlite.SQLiteDatabase.
package sqlite

import android.database.sqlite.SQLiteDatabase
import java.io.Closeable

interface OpenHelper : Closeable {
    val writableDatabase: SQLiteDatabase

    abstract class Callback(@JvmField val version: Int) {
        open fun onConfigure(db: SQLiteDatabase) {}
        abstract fun onCreate(db: SQLiteDatabase)
        abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
        open fun onOpen(db: SQLiteDatabase) {}
    }
}
