package dao

import android.database.Cursor
import app.analytics2.AnalyticsTracker
import app.event.EventRecord
import guru.core.analytics.data.db.GuruAnalyticsDatabase

/**
 * The event table's DAO. event_status is 0 while an event waits for upload and 1 while it is in
 * an upload batch; session_id tells which process session last took it.
 */
class EventDao(@JvmField val appDatabase: GuruAnalyticsDatabase) {
    val database: GuruAnalyticsDatabase get() = appDatabase

    @JvmField
    val deleteAdapter = EventRecordDao(appDatabase)

    fun insert(events: List<EventRecord>) {
        appDatabase.beginTransaction()
        try {
            val stmt = appDatabase.compileStatement("INSERT OR REPLACE INTO `Event` VALUES (?,?,?,?,?,?,?,?,?)")
            for (e in events) {
                stmt.bindString(1, e.uid)
                stmt.bindString(2, e.session_id)
                stmt.bindString(3, e.event_record_json_str)
                stmt.bindString(4, e.warm_params_json_str)
                stmt.bindLong(5, e.client_id.toLong())
                stmt.bindLong(6, e.event_status.toLong())
                stmt.bindLong(7, e.timestamp)
                stmt.bindString(8, e.event_name)
                stmt.bindLong(9, e.priority.toLong())
                stmt.executeInsert()
            }
            appDatabase.setTransactionSuccessful()
        } finally {
            appDatabase.endTransaction()
        }
    }

    /** Sets status and session of the events with these ids; gives the rows changed. */
    fun updateState(status: Int, session: String, ids: List<String>): Int {
        if (ids.isEmpty()) return 0
        val stmt = appDatabase.compileStatement(
            "UPDATE `Event` SET event_status = ?, session_id = ? WHERE uid IN (" + ids.joinToString(",") { "?" } + ")"
        )
        stmt.bindLong(1, status.toLong())
        stmt.bindString(2, session)
        ids.forEachIndexed { i, id -> stmt.bindString(i + 3, id) }
        return stmt.executeUpdateDelete()
    }

    companion object {
        /**
         * Up to [count] waiting events, lowest priority number and oldest first, marked as taken
         * by this session. Run inside a transaction.
         */
        fun loadBatch(dao: EventDao, count: Int): List<EventRecord> {
            val events = dao.appDatabase.query(
                "SELECT * FROM `Event` WHERE event_status = 0 ORDER BY priority, timestamp LIMIT ?",
                arrayOf(count.toString())
            ).use { c -> generateSequence { if (c.moveToNext()) read(c) else null }.toList() }
            dao.updateState(1, AnalyticsTracker.SESSION, idsOf(events))
            return events
        }

        fun idsOf(entities: List<*>): List<String> = entities.map { (it as EventRecord).uid }

        /**
         * Deletes the events older than [expiredBeforeMillis] and puts back to waiting those an
         * earlier session left in a batch. Gives (deleted, reset). Run inside a transaction.
         */
        fun deleteExpired(dao: EventDao, expiredBeforeMillis: Long): Pair<Int, Int> {
            val db = dao.appDatabase.writableDatabase
            val deleted = db.delete("Event", "timestamp < ?", arrayOf(expiredBeforeMillis.toString()))
            val reset = db.compileStatement("UPDATE `Event` SET event_status = 0 WHERE event_status = 1 AND session_id != ?")
                .apply { bindString(1, AnalyticsTracker.SESSION) }.executeUpdateDelete()
            return Pair(deleted, reset)
        }

        private fun read(c: Cursor) = EventRecord(
            c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4),
            c.getInt(5), c.getLong(6), c.getString(7), c.getInt(8)
        )
    }
}
