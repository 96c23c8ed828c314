/*
 * Checks UploadCallback in two roles. Built with 0, applying it to an IOException returns false.
 * Afterwards record a is the only row with event_status 0 in the current AnalyticsTracker session,
 * though b was inserted beside it with the same fields. The exception message also reaches
 * StateReporter's callbacks with the upload-fail code. Built with 1, invoking it passes its list
 * unchanged to a CueDispatcher's onCues.
 */
package app.session

import app.analytics.ErrorType
import app.analytics2.AnalyticsTracker
import app.event.EventRecord
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.CueDispatcher
import report.StateReporter
import java.io.IOException
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class UploadCallbackTest {
    private fun rec(id: String) = EventRecord(id, "earlier", "{}", "", 1, 1, 1L, "e", 10)

    @Test
    fun failedUploadPutsTheEventsBackForRetryAndReportsIt() {
        // instance is nulled before initialize, so the db used below comes from this test's
        // application rather than an earlier test.
        GuruAnalyticsDatabase.instance = null
        val db = GuruAnalyticsDatabase.initialize(RuntimeEnvironment.getApplication())
        val reports = mutableListOf<Pair<Int, String>>()
        // The callback collects each code and message pair, so the final check also proves exactly
        // one report was made.
        val callback: (Int, String) -> Unit = { code, message -> reports += code to message }
        StateReporter.getInstance().callbacks += callback
        // The database work runs on another thread, and get() waits for it; an assertion failing
        // inside comes back here wrapped in an ExecutionException.
        Executors.newSingleThreadExecutor().submit {
            db.getDao().insert(listOf(rec("a"), rec("b")))
            assertEquals(false, UploadCallback(0, listOf(rec("a"))).apply(IOException("offline")))
            db.query("SELECT uid FROM Event WHERE event_status = 0 AND session_id = ?", arrayOf(AnalyticsTracker.SESSION)).use { c ->
                assertEquals(1, c.count)
                c.moveToFirst()
                assertEquals("a", c.getString(0))
            }
        }.get()
        // The callback is removed before the assertion, so a failing check does not leave it
        // registered.
        StateReporter.getInstance().callbacks -= callback
        assertEquals(listOf(ErrorType.UPLOAD_FAIL.code to "offline"), reports)

        val seen = mutableListOf<List<*>>()
        UploadCallback(1, listOf("cue")).invoke(object : CueDispatcher {
            override fun onCues(cues: List<*>) { seen += cues }
        })
        assertEquals(listOf(listOf("cue")), seen)
    }
}
