package dao

import androidx.room.RoomDatabase
import android.database.sqlite.SQLiteStatement
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The shared "delete an event by id" statement: [acquire] hands out the one compiled statement,
 * or a fresh one while it is in use; [release] gives it back.
 */
class EventRecordDao(private val database: RoomDatabase) {
    private val inUse = AtomicBoolean(false)
    private var statement: SQLiteStatement? = null

    fun acquire(): SQLiteStatement {
        database.assertNotMainThread()
        if (!inUse.compareAndSet(false, true)) return database.compileStatement(SQL)
        return statement ?: database.compileStatement(SQL).also { statement = it }
    }

    fun release(stmt: SQLiteStatement) {
        if (stmt === statement) inUse.set(false) else stmt.close()
    }

    companion object {
        const val SQL = "DELETE FROM Event WHERE uid = ?"
    }
}
