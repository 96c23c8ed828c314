// Stand-in for AndroidX sqlite-framework's FrameworkSQLiteOpenHelper: a real
// android.database.sqlite.SQLiteOpenHelper driven by the given callback. allowDataLossOnRecovery
// is taken and not used.
package sqliteframework

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import sqlite.OpenHelper
import java.io.File

class FrameworkOpenHelper(
    context: Context,
    name: String?,
    callback: OpenHelper.Callback,
    useNoBackupDirectory: Boolean,
    allowDataLossOnRecovery: Boolean,
) : OpenHelper {
    private val helper = object : SQLiteOpenHelper(
        context,
        if (useNoBackupDirectory && name != null) File(context.noBackupFilesDir, name).absolutePath else name,
        null,
        callback.version,
    ) {
        override fun onConfigure(db: SQLiteDatabase) = callback.onConfigure(db)
        override fun onCreate(db: SQLiteDatabase) = callback.onCreate(db)
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = callback.onUpgrade(db, oldVersion, newVersion)
        override fun onOpen(db: SQLiteDatabase) = callback.onOpen(db)
    }

    /**
     * Any failure to open propagates at once here, whereas the AndroidX helper first retries the
     * open.
     */
    override val writableDatabase: SQLiteDatabase get() = helper.writableDatabase

    override fun close() = helper.close()
}
