/*
 * Runs the analytics event store through insert, batched loading, deletion by id, state reset and
 * expiry on a freshly built database. The DAO work runs on one background thread, and get()
 * rethrows any assertion failure from there; the database file must exist afterwards.
 */
package guru.core.analytics.data.db

import app.analytics2.AnalyticsTracker
import app.event.EventRecord
import dao.EventDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class GuruAnalyticsDatabaseTest {
    /**
     * Builds a record whose JSON payload carries the id; priority defaults to 10 and the session
     * to the current one.
     */
    private fun rec(id: String, ts: Long, priority: Int = 10, session: String = AnalyticsTracker.SESSION, status: Int = 0) =
        EventRecord(id, session, "{\"eventId\":\"$id\"}", "", 1, status, ts, "e", priority)

    @Test
    fun storesLoadsDeletesExpiresAndRetriesEvents() {
        val context = RuntimeEnvironment.getApplication()
        // Clears any earlier singleton so initialize builds the database for this test's context.
        GuruAnalyticsDatabase.instance = null
        val db = GuruAnalyticsDatabase.initialize(context)
        val dao = db.getDao()
        val now = System.currentTimeMillis()
        fun <T> inTransaction(block: () -> T): T {
            db.beginTransaction()
            // The transaction commits only when the block returns; a throw rolls it back.
            try { return block().also { db.setTransactionSuccessful() } } finally { db.endTransaction() }
        }
        Executors.newSingleThreadExecutor().submit {
            dao.insert(listOf(rec("a", now), rec("b", now - 10), rec("c", now, priority = 0), rec("old", now - 100_000)))
            val batch = inTransaction { EventDao.loadBatch(dao, 2) }
            // Lowest priority value first, then oldest: c (priority 0) comes before old (now - 100
            // 000 ms); the next call skips these two, giving b then a.
            assertEquals(listOf("c", "old"), batch.map { it.uid })
            assertEquals(listOf("b", "a"), inTransaction { EventDao.loadBatch(dao, 5) }.map { it.uid })

            val stmt = dao.deleteAdapter.acquire()
            stmt.bindString(1, "a")
            assertEquals(1, stmt.executeUpdateDelete())
            dao.deleteAdapter.release(stmt)

            dao.updateState(0, AnalyticsTracker.SESSION, EventDao.idsOf(batch.take(1)))
            dao.insert(listOf(rec("stale", now, session = "earlier", status = 1)))
            // Expects a pair of counts (1, 1); afterwards old is gone, while c, reset by
            // updateState, and stale, from another session, load again.
            assertEquals(1 to 1, inTransaction { EventDao.deleteExpired(dao, now - 1_000) })
            assertEquals(listOf("c", "stale"), inTransaction { EventDao.loadBatch(dao, 10) }.map { it.uid })
        }.get()
        assertTrue(context.getDatabasePath("guru_analytics.db").exists())
    }
}
