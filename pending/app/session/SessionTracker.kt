package app.session

import app.counter.EventCounters
import app.dao.EventDao
import app.disposal.DisposalState
import app.function.Mapper
import app.log.DebugLog
import app.single.CreateEmitter
import app.stats.ConfigHolder
import app.stats.ErrorType
import app.time.Clock
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.db.GuruAnalyticsDatabase_Impl

class SessionTracker(val owner: EventEngine) : Mapper<Throwable, Boolean> {

    fun deleteExpired(emitter: CreateEmitter<Pair<Int, Int>>) {
        val now = Clock.instance.currentTimeMillis()
        // batchLimit counts days here: with a value of 7, events older than now minus 604,800,000
        // ms are deleted.
        val expiredBeforeMillis = now - owner.batchLimit * 86_400_000
        DebugLog.debug("validateEvents $now $expiredBeforeMillis ${owner.batchLimit}")

        val dao = GuruAnalyticsDatabase.instance!!.getDao()
        val db = dao.database as GuruAnalyticsDatabase_Impl
        // If deleteExpired throws, endTransaction rolls back and nothing is emitted.
        db.beginTransaction()
        val result: Pair<Int, Int>
        try {
            result = EventDao.deleteExpired(dao, expiredBeforeMillis)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        if (result.first > 0) {
            // A missing stored count is treated as 0.
            val deletedTotal = (owner.getPreferencesManager().eventCountDeleted ?: 0) + result.first
            owner.getPreferencesManager().eventCountDeleted = deletedTotal
            EventCounters.totalDeleted = deletedTotal
            EventCounters.expiredDeleted += result.first

            val tracker = ConfigHolder.lazyInstance
            com.bumptech.glide.d_2.p().logEventWithParams(ErrorType.DELETE_EXPIRED, mapOf(
                "expiredCount" to result.first,
                "allDeleteCount" to owner.getPreferencesManager().eventCountDeleted
            ))
        }
        // Deliver the result once, unless the emitter was already disposed
        val current = emitter.get()
        val disposed = DisposalState.DISPOSED
        if (current !== disposed) {
            // getAndSet settles races so onSuccess runs at most once, and previous is disposed
            // even if onSuccess throws.
            val previous = emitter.getAndSet(disposed)
            if (previous !== disposed) {
                val downstream = emitter.downstream
                try {
                    downstream.onSuccess(result)
                } finally {
                    previous?.dispose()
                }
            }
        }
    }

    override fun apply(throwable: Throwable): Boolean {
        DebugLog.logger.error("active error! $throwable", arrayOf<Any>())
        val tracker = ConfigHolder.lazyInstance
        com.bumptech.glide.d_2.p().logEvent(ErrorType.ERROR_SESSION_START_ERROR, throwable.message)
        // Until a session-active success sets initialized, each error re-dispatches the active
        // worker.
        if (!EventEngine.initialized) {
            owner.dispatchActiveWorker()
        }
        return false
    }
}
