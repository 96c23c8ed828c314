/*
 * Serves three callback roles around one captured list. With kind 1, invoke passes the list to a
 * CueDispatcher. onComplete hands the list and the downloaded file to ModelManager's task handler.
 * apply handles a failed upload of the listed events.
 */
package app.session

import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.ModelManager
import dao.EventDao
import app.analytics.ErrorType
import io.reactivex.functions.Function
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import java.io.File
import listeners.EventExecutor
import listeners.EventOrigin
import listenerutil.ListenerEvent
import player.CueDispatcher
import app.analytics2.AnalyticsTracker

class UploadCallback(@JvmField val kind: Int, @JvmField val entities: List<*>) : Function<Any?, Any?>,
    ListenerEvent<Any?>, FileDownloadTask.Callback {

    /**
     * Builds a kind-2 instance, which takes the cast-only branch of invoke.
     */
    constructor(origin: EventOrigin, entities: List<*>) : this(2, entities)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            1 -> (arg as CueDispatcher).onCues(entities as List<Nothing>)
            // Only checks the listener; nothing is dispatched.
            else -> arg as EventExecutor
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onComplete(file: File) {
        ModelManager.TaskHandler.Companion.b(entities as List<Nothing>, file)
    }

    // Marks the failed events for retry in the current session and reports the failure.
    override fun apply(th: Any): Any? {
        val error = th as Throwable
        // The non-null assertion throws NullPointerException if no database instance exists yet.
        val dao = GuruAnalyticsDatabase.instance!!.getDao()
        val ids = EventDao.idsOf(entities)
        // State 0 and AnalyticsTracker.SESSION are applied to every id from the list in a single
        // DAO call.
        dao.updateState(0, AnalyticsTracker.SESSION, ids)
        report.StateReporter.getInstance().report(ErrorType.UPLOAD_FAIL, error.message)
        // Returning false lets UploadPipelineStep's onErrorReturn turn the failure into a false
        // result instead of an error.
        return false
    }
}
