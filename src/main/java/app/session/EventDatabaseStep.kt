/*
 * Performs event-table work for an EventDao synchronously on the calling thread. Kind 0 loads a
 * batch of the given count inside a transaction and returns it. Any other kind removes the given
 * events one at a time through the DAO's delete statement, all in one transaction, and in debug
 * mode logs each event after the commit.
 */
package app.session

import app.event.EventRecord
import dao.EventDao
import dao.EventRecordDao
import engine.GuruAnalyticsImpl
import guru.core.analytics.data.db.GuruAnalyticsDatabase_Impl
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import logging.DebugLog

class EventDatabaseStep(@JvmField val database: EventDao, @JvmField val kind: Int) : Lambda<Any?>(1),
    Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any? = when (kind) {
        // 0: load a batch of events in a transaction
        0 -> {
            val count = p1 as Int
            val db = database.appDatabase as GuruAnalyticsDatabase_Impl
            db.beginTransaction()
            try {
                val events = EventDao.loadBatch(database, count)
                db.setTransactionSuccessful()
                events
            } finally {
                db.endTransaction()
            }
        }

        // otherwise: delete the given events
        else -> {
            val eventsToWrite = p1 as List<EventRecord>
            val db = database.appDatabase as GuruAnalyticsDatabase_Impl
            db.assertNotMainThread()
            db.beginTransaction()
            try {
                val written = database.deleteAdapter as EventRecordDao
                // One statement is acquired for all events and rebound for each row; release runs
                // in finally so the statement goes back to the adapter even when an update throws.
                val stmt = written.acquire()
                try {
                    for (event in eventsToWrite) {
                        val sessionId = event.eventId
                        if (sessionId == null) stmt.bindNull(1)
                        else stmt.bindString(1, sessionId)
                        stmt.executeUpdateDelete()
                    }
                } finally {
                    written.release(stmt)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            // Logging runs after endTransaction, so a logging failure cannot roll back the
            // deletions.
            if (GuruAnalyticsImpl.debug) {
                eventsToWrite.forEach { event ->
                    DebugLog.logValue(event)
                }
            }
            Unit
        }
    }
}
