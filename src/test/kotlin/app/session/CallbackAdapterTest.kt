/*
 * Tests several kinds of this package's CallbackAdapter, each selected by its second constructor
 * argument. They cover creating a SQLite helper in the no-backup folder, and event store work that
 * expires old events, reports and clears drop counts, and schedules uploads. They also cover
 * turning a messaging Bundle into a token or an IOException, and onComplete either finishing a
 * work object or cancelling a timeout.
 */
package app.session

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.F_2
import eventstore.SqlEventStore
import metrics.DropReason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reports.MetricsBuilder
import scheduling.EventUploader
import scheduling.HealthUploader
import sqlite.OpenHelper
import sqlite.OpenHelperConfiguration
import transport.EventContext
import transport.TransportEvent
import transport.TransportTarget
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun createOpensANoBackupDatabaseAndRefusesAnEmptyName() {
        val callback = object : OpenHelper.Callback(1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE t (a)")
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // Reading writableDatabase forces the file open, so it exists under noBackupFilesDir
        // afterwards. An empty name throws IllegalArgumentException.
        CallbackAdapter(app, 0).create(OpenHelperConfiguration(app, "nb.db", callback, false, false)).writableDatabase
        assertTrue(app.noBackupFilesDir.resolve("nb.db").exists())
        assertThrows(IllegalArgumentException::class.java) {
            CallbackAdapter(app, 0).create(OpenHelperConfiguration(app, "", callback, false, false))
        }
    }

    @Test
    fun eventStoreWorkExpiresReportsClearsAndSchedules() {
        var now = 1_000_000L
        val store = SqlEventStore(app, "store.db", { now }, SqlEventStore.Config(600_000))
        val fresh = EventContext("cct", 0, byteArrayOf(7))
        store.persist(fresh, TransportEvent("a", 500_000, null, emptyMap()))
        store.persist(fresh, TransportEvent("a", 600_000, null, emptyMap()))
        store.persist(EventContext("old", 1, null), TransportEvent("b", 300_000, null, emptyMap()))
        store.persist(fresh, TransportEvent("b", 100_000, null, emptyMap()))
        store.recordDropped(2, DropReason.CACHE_FULL, "b")
        // At now 1_000_000, kind 27 removes the two events of source b, stamped 300_000 and
        // 100_000, keeps both a events, and returns 2.
        assertEquals(2, CallbackAdapter(store, 27).execute())

        val report = CallbackAdapter(store, 26).execute() as MetricsBuilder
        // Kind 26 reports drops per source: the 2 recorded as CACHE_FULL plus the 2 expired as
        // MESSAGE_TOO_OLD, all under b.
        assertEquals(mapOf("b" to mapOf(DropReason.CACHE_FULL to 2L, DropReason.MESSAGE_TOO_OLD to 2L)),
            report.sourceEntries.associate { it.logSource to it.dropped })
        assertEquals(listOf(1_000_000L, 1_000_000L), report.window.toList())

        now = 2_000_000L
        // After the health uploader runs at 2_000_000, the next report has no entries and its
        // window starts at that time.
        CallbackAdapter(HealthUploader(store), 28).execute()
        val cleared = CallbackAdapter(store, 26).execute() as MetricsBuilder
        assertEquals(0, cleared.sourceEntries.size)
        assertEquals(2_000_000L, cleared.window[0])

        val scheduled = mutableListOf<TransportTarget>()
        // The callback records targets on attempt 1. Only cct is scheduled because the old context
        // lost its only event, and its extras keep the byte 7.
        CallbackAdapter(EventUploader(store) { t, attempt, _ -> if (attempt == 1) scheduled += t }, 0).execute()
        assertEquals(listOf("cct"), scheduled.map { it.backendName })
        assertEquals(7, scheduled[0].extras[0].toInt())
    }

    @Test
    fun messagingBundleGivesTheTokenOrItsError() {
        fun then(vararg pairs: Pair<String, String>) = CallbackAdapter(null, 0).then(
            TaskCompletionSource<Any?>().apply { setResult(Bundle().apply { pairs.forEach { putString(it.first, it.second) } }) }.task
        )
        // registration_id wins over unregistered, and unregistered wins over error.
        assertEquals("tok", then("registration_id" to "tok", "unregistered" to "u"))
        assertEquals("u", then("unregistered" to "u", "error" to "RST"))
        fun error(vararg pairs: Pair<String, String>) = assertThrows(IOException::class.java) { then(*pairs) }.message
        // RST is turned into INSTANCE_ID_RESET, other errors pass through as given, and a bundle
        // with none of the keys gives SERVICE_NOT_AVAILABLE. A failed task rethrows its own
        // exception.
        assertEquals("INSTANCE_ID_RESET", error("error" to "RST"))
        assertEquals("TOO_MANY", error("error" to "TOO_MANY"))
        assertEquals("SERVICE_NOT_AVAILABLE", error())
        val failure = IOException("down")
        assertEquals(failure, assertThrows(IOException::class.java) { CallbackAdapter(null, 0).then(Tasks.forException(failure)) })
    }

    @Test
    fun onCompleteFinishesWorkOrCancelsTheTimeout() {
        val work = F_2()
        // Kind 23 leaves work.b successful even though the incoming task failed, and kind 24
        // cancels the scheduled future.
        CallbackAdapter(work, 23).onComplete(Tasks.forException(Exception()))
        assertTrue(work.b.task.isSuccessful)
        val timeout = Executors.newSingleThreadScheduledExecutor().schedule({}, 1, TimeUnit.HOURS)
        CallbackAdapter(timeout, 24).onComplete(Tasks.forException(Exception()))
        assertTrue(timeout.isCancelled)
    }
}
