/*
 * Handles two session tasks for an EventEngine owner: deleting expired events and recovering from
 * a failed session start. deleteExpired removes events older than the owner's expiry window inside
 * one database transaction, then updates the deleted counters in the owner's store and in
 * EventCounters, reports the count, and emits the pair that EventDao returned. As an error
 * function, apply logs and reports the failure, dispatches the active worker if the engine is not
 * yet initialized, and maps the error to false.
 */
package app.session

import app.analytics.ConfigHolder
import app.analytics.ErrorType
import app.time.Clock
import dao.EventDao
import io.reactivex.SingleEmitter
import io.reactivex.functions.Function
import logging.DebugLog
import report.StateReporter
import stats.EventCounters
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.db.GuruAnalyticsDatabase_Impl

class SessionTracker(val owner: EventEngine) : Function<Throwable, Boolean> {

    fun deleteExpired(emitter: SingleEmitter<Pair<Int, Int>>) {
        val now = Clock.instance.currentTimeMillis()
        // With eventExpiredInDays 7, events older than now minus 604,800,000 ms are deleted.
        val expiredBeforeMillis = now - owner.eventExpiredInDays * 86_400_000L
        DebugLog.debug("validateEvents $now $expiredBeforeMillis ${owner.eventExpiredInDays}")

        val dao = GuruAnalyticsDatabase.instance!!.getDao()
        val db = dao.database as GuruAnalyticsDatabase_Impl
        db.beginTransaction()
        val result: Pair<Int, Int>
        try {
            // If deletion throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // work back. The exception then propagates before the emitter is called.
            result = EventDao.deleteExpired(dao, expiredBeforeMillis)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        if (result.first > 0) {
            // A null stored count is treated as 0. For example, a stored 10 plus 4 expired events
            // stores 14.
            val deletedTotal = (owner.store.eventCountDeleted ?: 0) + result.first
            owner.store.eventCountDeleted = deletedTotal
            EventCounters.totalDeleted = deletedTotal
            EventCounters.expiredDeleted += result.first

            val tracker = ConfigHolder.lazyInstance
            StateReporter.getInstance().logEventWithParams(ErrorType.DELETE_EXPIRED, mapOf(
                "expiredCount" to result.first,
                "allDeleteCount" to owner.store.eventCountDeleted
            ))
        }
        // Delivered once, unless the emitter was already disposed.
        emitter.onSuccess(result)
    }

    override fun apply(throwable: Throwable): Boolean {
        DebugLog.logger.error("active error! $throwable", arrayOf<Any>())
        val tracker = ConfigHolder.lazyInstance
        StateReporter.getInstance().logEvent(ErrorType.ERROR_SESSION_START_ERROR, throwable.message)
        if (!EventEngine.initialized) {
            owner.dispatchActiveWorker()
        }
        return false
    }
}
