/*
 * Lets one object stand in for many single-method callback interfaces (RxJava, Play Services
 * tasks, Facebook SDK, SQLite helper factory) so a captured target can be passed to each of those
 * APIs. Each method casts target to the type its kind number selects and forwards the call, so a
 * wrong pairing fails with ClassCastException. Methods read kind independently, so one number can
 * pick different handlers in different methods. The execute branches run SQL against an
 * SqlEventStore database, each inside its own transaction.
 */
package app.session

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import callbacks.ListLambda
import com.facebook.GraphResponse
import com.facebook.gamingservices.ContextChooseDialog
import com.facebook.gamingservices.ContextCreateDialog
import com.facebook.gamingservices.ContextSwitchDialog
import com.facebook.gamingservices.cloudgaming.DaemonRequest
import com.facebook.internal.ImageRequest
import com.facebook.internal.ImageResponse
import com.facebook.login.FBLoginSSOLauncher
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.facebook.login.widget.ProfilePictureView
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.D_2
import com.google.firebase.messaging.F_2
import common.CapturingLambda
import cursors.CursorReader
import eventstore.SqlEventStore
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.IOException
import java.util.concurrent.ScheduledFuture
import metrics.DropReason
import reports.MetricsBuilder
import results.ResultCallback
import scheduling.EventUploader
import scheduling.HealthUploader
import sqlite.OpenHelper
import sqlite.OpenHelperConfiguration
import sqlite.OpenHelperFactory
import sqliteframework.FrameworkOpenHelper
import synchronization.GuardedWork
import transport.TransportTarget

/**
 * Routes the callback interfaces it implements to the captured [target]; [kind] selects the handler.
 */
class CallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Int) : Function<Any?, Any?>,
    Consumer<Any?>, DaemonRequest.Callback, ResultCallback<Any?>, LoginClient.OnCompletedListener,
    ImageRequest.Callback, Continuation<Any?, Any?>, OnCompleteListener<Any?>, OpenHelperFactory,
    GuardedWork<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onResult(result: Any?) {
        // Kind 17 hands the result to FBLoginSSOLauncher along with the target; any other kind
        // treats target as a function of ActivityResult and passes both to LoginFragment.
        when (kind) {
            17 -> FBLoginSSOLauncher.a(target as FBLoginSSOLauncher, result as ActivityResult)
            else -> LoginFragment.i(target as (ActivityResult) -> Unit, result as ActivityResult)
        }
    }

    override fun accept(value: Any?) {
        // Kinds 4 and 9 share the CapturingLambda branch; any kind not listed here, including 0,
        // falls through to ListLambda.
        when (kind) {
            2 -> (target as EventDatabaseStep).invoke(value)
            3 -> (target as EventsLambda).invoke(value)
            4 -> (target as CapturingLambda).invoke(value)
            7 -> (target as ChunkLambda).invoke(value)
            9 -> (target as CapturingLambda).invoke(value)
            else -> (target as ListLambda).invoke(value)
        }
    }

    /**
     * Kind 12, which UploadPipelineStep uses for its error mapping, reaches the else branch, so
     * UploadPipelineStep.invoke supplies the mapped value.
     */
    override fun apply(value: Any): Any? = when (kind) {
        5 -> (target as ListLambda).invoke(value)
        10 -> (target as ChunkLambda).invoke(value)
        else -> (target as UploadPipelineStep).invoke(value)
    }

    /**
     * A null callback throws NullPointerException before the name is checked; an empty name is
     * rejected like a null one.
     */
    override fun create(configuration: OpenHelperConfiguration): OpenHelper {
        val context = target as Context
        val callback = configuration.callback!!
        val name = configuration.name
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        OpenHelperConfiguration(context, name, callback, true, true)
        return FrameworkOpenHelper(context, name, callback, true, true)
    }

    override fun execute(): Any? {
        val source = target
        return when (kind) {
            // Reads the dropped-event counters into a metrics report.
            26 -> {
                val store = source as SqlEventStore
                val builder = MetricsBuilder()
                // The builder starts with no window, no globals, an empty namespace and a fresh
                // source list before the reader is given it.
                builder.window = null
                builder.sourceEntries = ArrayList()
                builder.globals = null
                builder.namespace = ""
                val database = store.getDb()
                // Android's SQLiteDatabase commits at endTransaction only if
                // setTransactionSuccessful ran first; an exception skips that call, so the finally
                // block rolls back.
                database.beginTransaction()
                try {
                    // The query has no WHERE clause, so every stored drop-counter row reaches
                    // withCursor; its return value becomes execute's result.
                    val report = SqlEventStore.withCursor(
                        database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        CursorReader(store, HashMap(), builder, 14)
                    )
                    database.setTransactionSuccessful()
                    report
                } finally {
                    database.endTransaction()
                }
            }

            // Records and deletes events older than the configured age.
            27 -> {
                val store = source as SqlEventStore
                // Example: time 1,000,000 ms and maxEventAge 600,000 give cutoff 400,000, so only
                // rows with timestamp_ms below 400,000 are counted and deleted.
                val cutoff = store.clock.getTime() - store.config.maxEventAge
                val database = store.getDb()
                database.beginTransaction()
                try {
                    // One argument array feeds both the count query and the delete, so the counted
                    // rows and the removed rows share the same cutoff.
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        // Each row is one transport's count of expired events; recording them
                        // inside the same transaction as the delete keeps the drop counters and
                        // the removed rows together if anything fails.
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // The number of deleted rows is execute's result for this kind.
                    val deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    deleted
                } finally {
                    database.endTransaction()
                }
            }

            // Clears the dropped-event counters after a metrics upload.
            28 -> {
                // This kind needs a HealthUploader whose metrics store is an SqlEventStore; any
                // other store type throws ClassCastException.
                val store = (source as HealthUploader).metricsStore as SqlEventStore
                val database = store.getDb()
                database.beginTransaction()
                try {
                    // Both statements share one transaction, so either the counters are cleared
                    // and the upload time is stamped, or neither happens.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }

            // Schedules every transport that still has pending events.
            else -> {
                val uploader = source as EventUploader
                val database = (uploader.eventStore as SqlEventStore).getDb()
                database.beginTransaction()
                val targets = try {
                    // The join keeps only transport contexts that have at least one event, and
                    // distinct lists each of them once.
                    val found = SqlEventStore.withCursor(
                        database.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            arrayOf<String>()
                        ),
                        com.facebook.i(25)
                    ) as List<*>
                    database.setTransactionSuccessful()
                    found
                } finally {
                    database.endTransaction()
                }
                // Scheduling starts after endTransaction, so the database transaction is already
                // closed when the work scheduler is called for each target.
                for (transportTarget in targets) {
                    uploader.workScheduler.schedule(transportTarget as TransportTarget, 1, false)
                }
                null
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // Kind 22 hands the target Intent to D_2 and kind 23 calls trySetResult(null) on the F_2
        // target's field; any other kind calls cancel(false), which lets a running task finish
        // instead of interrupting it.
        when (kind) {
            22 -> D_2.b(target as Intent)
            23 -> (target as F_2).b.trySetResult(null)
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }

    override fun onCompleted(response: GraphResponse) {
        // Kind 14 goes to the choose dialog, 15 to the create dialog, and any other kind to the
        // switch dialog, each given the target and the Graph response.
        when (kind) {
            14 -> ContextChooseDialog.a(target as ContextChooseDialog, response)
            15 -> ContextCreateDialog.a(target as ContextCreateDialog, response)
            else -> ContextSwitchDialog.a(target as ContextSwitchDialog, response)
        }
    }

    override fun then(task: Task<Any?>): Any? {
        // getResult rethrows an IOException failure as it is; a successful task that yields a null
        // Bundle is treated as the service being unavailable.
        val result = task.getResult(IOException::class.java) as Bundle?
            ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // registration_id takes precedence over unregistered; the error key is read only when both
        // are missing.
        var string = result.getString("registration_id")
        if (string == null) {
            string = result.getString("unregistered")
            if (string == null) {
                val error = result.getString("error")
                // "RST" maps to INSTANCE_ID_RESET and any other error text becomes the exception
                // message; a bundle with none of the three keys is logged with a stack trace and
                // then reported as SERVICE_NOT_AVAILABLE.
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return string
    }

    override fun onCompleted(response: ImageResponse) {
        ProfilePictureView.a(target as ProfilePictureView, response)
    }

    override fun onCompleted(result: LoginClient.Result) {
        LoginFragment.j(target as LoginFragment, result)
    }
}
