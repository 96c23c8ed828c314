// Stand-in for AndroidX Room's RoomOpenHelper: the open callback that creates the tables through
// the delegate, drops and recreates them on a version change, and leaves the identity hashes
// unchecked.
package androidx.room

import android.database.sqlite.SQLiteDatabase
import sqlite.OpenHelper

class RoomOpenHelper(
    config: DatabaseConfiguration,
    private val delegate: Delegate,
    identityHash: String,
    legacyHash: String,
) : OpenHelper.Callback(delegate.version) {
    abstract class Delegate(@JvmField val version: Int) {
        abstract fun createAllTables(db: SQLiteDatabase)
        abstract fun dropAllTables(db: SQLiteDatabase)
        open fun onOpen(db: SQLiteDatabase) {}
    }

    override fun onCreate(db: SQLiteDatabase) = delegate.createAllTables(db)

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        delegate.dropAllTables(db)
        delegate.createAllTables(db)
    }

    override fun onOpen(db: SQLiteDatabase) = delegate.onOpen(db)
}
