/*
 * Drives FirestoreTaskRunnable and TaskCallbackAdapter through several jobs, each built with its
 * own arguments and final number. The jobs are an aggregation query against an in-memory
 * DocumentChannel, storing and scheduling a transport event, and cancelling and rescheduling work.
 * The others send a log entry to the dio adapter's event stream, release audio tracks and write
 * session metadata. The helpers build a Firestore instance whose queue runs work inline, and idle
 * the main looper so posted results land before the checks.
 */
package firestore.bridge

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import androidx.work.impl.WorkDatabase
import app.firestore.FirestoreErrorCode
import app.http.DioAdapterPlugin
import background.WorkScheduler
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException
import config.WorkConfig
import delivery.DeliveryBackend
import eventstore.SqlEventStore
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import media.TrackConfig
import metadata.MetadataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import output.AudioTrackOutput
import query.AggregateSpec
import query.AggregateSpecList
import query.AverageSpec
import query.CountSpec
import query.SumSpec
import queue.WorkQueue
import remote.DocumentChannel
import remote.RemoteBackend
import remote.RemoteChannel
import remote.RemoteConnection
import results.ScheduleCallback
import scheduling.EventScheduler
import shared.Adapter
import shared.WorkId
import sink.ReleaseListener
import state.StateHolder
import transport.EventContext
import transport.TransportEvent
import transport.TransportTarget
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicMarkableReference

@RunWith(RobolectricTestRunner::class)
class FirestoreTaskRunnableTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Callbacks posted to the main looper run only when it is idled, so tasks and listeners are
     * checked after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun firestore(server: DocumentChannel, available: Boolean): FirestoreInstance {
        // The queue runs each job on the calling thread, so the whole request path finishes inside
        // run.
        val queue = WorkQueue { it.run() }
        // The StateHolder's task already holds the server, so the channel has it without waiting.
        val channel = RemoteChannel(StateHolder(TaskCompletionSource<Any>().apply { setResult(server) }.task, queue, null), queue)
        // available goes to the connection; with false, the aggregation below fails as
        // UNAVAILABLE.
        return FirestoreInstance(RemoteConnection(RemoteBackend(Adapter("projects/p/databases/d", null), channel, queue), available))
    }

    private fun aggregate(instance: FirestoreInstance, vararg specs: AggregateSpec): Task<Any> {
        val source = TaskCompletionSource<Any>()
        // The runnable is run directly and the looper idled, so the returned task is already
        // complete or failed when it is read.
        FirestoreTaskRunnable(instance, QueryModel("rooms/r1/messages"), AggregateSpecList().apply { addAll(specs) }, source, 0).run()
        idle()
        return source.task
    }

    @Test
    fun aggregationQuerySendsEachAliasOnceAndAnswersPerAlias() {
        val server = DocumentChannel()
        server.add("rooms/r1/messages", mapOf("likes" to 2, "score" to 1.5))
        server.add("rooms/r1/messages", mapOf("likes" to 4))
        server.add("rooms/r2/messages", mapOf("likes" to 100))
        // Only the two r1 documents count: count is 2, the likes sum is 2 + 4 = 6, and the average
        // score over the one document that has score is 1.5.
        val task = aggregate(firestore(server, true), CountSpec(), SumSpec("likes"), SumSpec("likes"), AverageSpec("score"))
        assertEquals(mapOf("count" to 2L, "sum_likes" to 6L, "average_score" to 1.5), task.result)
        val sent = server.requests.single()
        // Four specs give three aliases, so the repeated likes sum is sent once; the answer map
        // uses readable keys such as sum_likes rather than these aliases.
        assertEquals(listOf("aggregate_1", "aggregate_2", "aggregate_3"), sent.structuredAggregationQuery.aggregations.map { it.alias })

        val down = aggregate(firestore(server, false), CountSpec())
        // With the connection unavailable, the task fails with UNAVAILABLE.
        assertEquals(FirestoreErrorCode.UNAVAILABLE, (down.exception as FirebaseFirestoreException).code)
        // An unknown spec kind throws instead of failing the task.
        assertThrows(RuntimeException::class.java) { aggregate(firestore(server, true), object : AggregateSpec("max", "likes") {}) }
        // One request in all shows that neither the unavailable query nor the rejected spec
        // reached the server.
        assertEquals(1, server.requests.size)
    }

    @Test
    fun taskCallbackAdapterMirrorsAFinishedTask() {
        val ok = TaskCompletionSource<Any>()
        val failed = TaskCompletionSource<Any>()
        val error = Tasks.forException<Any>(IllegalStateException())
        // Each adapter copies the finished task's result, or that very exception, into its own
        // source.
        TaskCallbackAdapter(ok).then(TaskCompletionSource<Any>().apply { setResult(1) }.task)
        TaskCallbackAdapter(failed).then(error)
        assertEquals(1, ok.task.result)
        assertSame(error.exception, failed.task.exception)
    }

    @Test
    fun transportEventIsStoredOnlyForARegisteredBackend() {
        val store = SqlEventStore(app, "transport.db", { 5L }, SqlEventStore.Config(10))
        val scheduled = mutableListOf<TransportTarget>()
        // Only the cct backend is registered, and its sdk entry ends up in the stored metadata.
        val scheduler = EventScheduler(mapOf("cct" to DeliveryBackend(mapOf("sdk" to "35"))), store) { t, _, _ -> scheduled += t }
        val results = mutableListOf<Exception?>()
        val event = TransportEvent("fl", 3L, byteArrayOf(1), mapOf("k" to "v"))
        val context = EventContext("cct", 1, null)
        // An unregistered backend name reports IllegalArgumentException to the callback; the
        // registered one reports null and schedules its context once.
        FirestoreTaskRunnable(scheduler, EventContext("other", 0, null), ScheduleCallback { results += it }, event, 2).run()
        FirestoreTaskRunnable(scheduler, context, ScheduleCallback { results += it }, event, 2).run()
        assertTrue(results[0] is IllegalArgumentException)
        assertNull(results[1])
        assertEquals(listOf<Any>(context), scheduled)
        // A single row shows that the rejected event was not stored; its metadata holds both the
        // backend's and the event's entries.
        store.db.rawQuery("SELECT transport_name, metadata FROM events", null).use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            assertEquals("fl", c.getString(0))
            assertTrue(c.getString(1).contains("\"sdk\":\"35\"") && c.getString(1).contains("\"k\":\"v\""))
        }
    }

    @Test
    fun workIsCancelledAndRescheduledOnEveryScheduler() {
        // Three specs are enqueued; with WorkConfig(2), rescheduling passes two of them, w1 and
        // w2.
        val database = WorkDatabase().apply { enqueued += listOf("w1", "w2", "w3") }
        val logs = List(2) { mutableListOf<Any>() }
        val schedulers = logs.map { log ->
            object : WorkScheduler {
                override fun cancel(specId: String) { log += "cancel $specId" }
                override fun schedule(specIds: List<String>) { log.add(specIds) }
            }
        }
        FirestoreTaskRunnable(schedulers, WorkId("w1"), WorkConfig(2), database, 6).run()
        // Both schedulers see the same order: cancel w1 first, then schedule.
        logs.forEach { assertEquals(listOf("cancel w1", listOf("w1", "w2")), it) }
    }

    @Test
    fun logEntryReachesTheListeningDioAdapterSink() {
        val executor = DartExecutor()
        val plugin = DioAdapterPlugin().apply { onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(app, executor)) }
        // This entry is logged before Dart listens, so it is dropped rather than queued; only sent
        // arrives.
        FirestoreTaskRunnable(plugin, "debug", "Firestore", "dropped", 19).run()
        executor.sendFromDart("guru_dio_adapter/stream", MethodCall("listen", null), null)
        FirestoreTaskRunnable(plugin, "debug", "Firestore", "sent", 19).run()
        val events = executor.sentToDart.filter { it.channel == "guru_dio_adapter/stream" }
            .map { (it.message as EventChannel.Event).value as Map<*, *> }
        // The timestamp varies, so it is removed before comparing and checked separately as a
        // Long.
        assertEquals(listOf(mapOf("type" to "log", "level" to "debug", "tag" to "Firestore", "message" to "sent")), events.map { it - "timestamp" })
        assertTrue(events[0]["timestamp"] is Long)
    }

    @Test
    fun audioTrackReleaseTellsTheListenerAndTheLastShutsTheExecutor() {
        val config = TrackConfig(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        fun track() = AudioTrack(AudioManager.STREAM_MUSIC, 44100, config.channelConfig, config.encoding, 4096, AudioTrack.MODE_STREAM)
        val executor = Executors.newSingleThreadExecutor()
        // Release state is shared through AudioTrackOutput's statics: the release executor and a
        // pending count, starting here at 2.
        AudioTrackOutput.releaseExecutor = executor
        AudioTrackOutput.pendingReleaseCount = 2
        val released = mutableListOf<TrackConfig>()
        val first = track()
        FirestoreTaskRunnable(first, ReleaseListener { released += it }, Handler(Looper.getMainLooper()), config, 21).run()
        // After the first release the count is not yet zero, so the executor stays.
        assertSame(executor, AudioTrackOutput.releaseExecutor)
        FirestoreTaskRunnable(track(), null, null, config, 21).run()
        // The second release, with no listener or handler, brings the count to zero, which clears
        // and shuts the executor.
        assertNull(AudioTrackOutput.releaseExecutor)
        assertTrue(executor.isShutdown)
        assertEquals(AudioTrack.STATE_UNINITIALIZED, first.state)
        // The listener is told through the main-looper handler, so released fills only after idle.
        idle()
        assertEquals(listOf(config), released)
    }

    @Test
    fun metadataIsWrittenOnlyWhenPresent() {
        val store = MetadataStore()
        // With a user present, the user, keys and list are stored under s1.
        FirestoreTaskRunnable(StateHolder(null, store, AtomicMarkableReference("user", false)), "s1", mapOf("k" to "v"), listOf("r"), 99).run()
        // The s2 job has a null user and an empty map and list, and writes nothing.
        FirestoreTaskRunnable(StateHolder(null, store, AtomicMarkableReference<String>(null, false)), "s2", emptyMap<String, String>(), emptyList<Any>(), 99).run()
        assertEquals(mapOf("s1" to "user"), store.values)
        assertEquals(mapOf("s1" to mapOf("k" to "v")), store.keys)
        assertEquals(mapOf("s1" to listOf("r")), store.lists)
    }
}
