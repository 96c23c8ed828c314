/*
 * Gives Room the statements that build and remove the event table; each can run again without
 * failing when the table already exists or is already gone.
 */
package delegate

import androidx.room.RoomOpenHelper
import android.database.sqlite.SQLiteDatabase
import guru.core.analytics.data.db.GuruAnalyticsDatabase_Impl

/** Creates the event database's one table, "Event", whose columns are EventRecord's fields. */
class GuruAnalyticsOpenDelegate(private val database: GuruAnalyticsDatabase_Impl) : RoomOpenHelper.Delegate(1) {
    override fun createAllTables(db: SQLiteDatabase) {
        // The column order matches EventDao's nine bound insert values and its cursor columns 0 to
        // 8, and uid as primary key makes INSERT OR REPLACE overwrite an event with the same uid.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `Event` (`uid` TEXT NOT NULL, `session_id` TEXT NOT NULL, " +
                "`event_record_json_str` TEXT NOT NULL, `warm_params_json_str` TEXT NOT NULL, " +
                "`client_id` INTEGER NOT NULL, `event_status` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, " +
                "`event_name` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`uid`))"
        )
    }

    override fun dropAllTables(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `Event`")
    }
}
