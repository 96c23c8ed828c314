package app.session

import analytics.prefs.AnalyticsSettings
import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.analytics.AnalyticsSink
import app.analytics2.AnalyticsTracker
import app.event.EventRecord
import app.time.EventSerializer
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.impl.ActiveWorker
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import network.NetworkMonitor
import org.reactivestreams.Publisher
import stats.EventCounters

/**
 * The upload engine of a process: the events waiting in the database go to the collect server
 * through [api], [batchSize] at a time; events older than [eventExpiredInDays] days are dropped.
 * In the main process the plugin starts its session and its upload daemon (DispatchRunnable 4),
 * which polls every [uploadPeriodInSecond] seconds; a worker makes its own engine.
 */
class EventEngine(
    @JvmField val context: Context,
    @JvmField val batchSize: Int,
    @JvmField val uploadPeriodInSecond: Long,
    @JvmField val eventExpiredInDays: Int,
    @JvmField val api: AnalyticsSink,
) {
    @Volatile var serialUpload = false
    @Volatile var enableUpload = true
    val started = AtomicBoolean(false)
    /** True once the upload daemon runs (the dispatcher started): a worker then hands the upload over to it. */
    val dispatching: AtomicBoolean get() = EventDispatcher.started
    val disposables = CompositeDisposable()
    val networkMonitor: Lazy<Any?> = lazy { NetworkInfoSupplier(this, 0)() }
    private val preferences: Lazy<Any?> = lazy { NetworkInfoSupplier(this, 1)() }
    val connectivity: NetworkMonitor get() = networkMonitor.value as NetworkMonitor
    val store: AnalyticsSettings get() = preferences.value as AnalyticsSettings
    val lifecycleTracker = ForegroundTracker(this)

    /** Whether the active network can carry an upload, at each change of the network state. */
    fun events(): Observable<Boolean> = connectivity.networkState.map { NetworkMonitor.usable(it) }

    /** Drops the expired events, then sends session_active; until one goes up, a failure dispatches the active worker. */
    fun startSession() {
        disposables.add(dispatchWithFallback().subscribe())
        val item = EventItem("session_active", itemCategory = "success", params = mapOf(
            "uploaded" to EventCounters.uploadedCount, "total" to EventCounters.totalCount,
            "uid" to (AnalyticsTracker.getParam("uid") ?: ""), "fid" to (AnalyticsTracker.getParam("firebaseId") ?: ""),
            "method" to "session", "server" to EventCounters.server))
        val event = AnalyticsTracker.buildEvent(item, 5)
        disposables.add(Single.defer { api.send(EventSerializer.serialize(listOf(event))) }
            .map { SessionActiveLogger(event, 1)(true); true }
            .onErrorReturn(SessionTracker(this))
            .subscribeOn(scheduler)
            .subscribe({ SessionResultHandler.i(it) }, { SessionResultHandler.s(it) }))
    }

    /** Leaves session_active to ActiveWorker, which runs once a network is there. */
    fun dispatchActiveWorker() {
        val request = OneTimeWorkRequest.Builder(ActiveWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build()
        WorkManager.getInstance(context).enqueueUniqueWork("guru_analytics_active", ExistingWorkPolicy.KEEP, request)
    }

    /** Deletes the expired events and frees those an earlier session left taken: (deleted, reset), (-1, -1) on failure. */
    fun dispatchWithFallback(): Single<Pair<Int, Int>> =
        Single.create(SessionTracker(this)::deleteExpired)
            .doOnSuccess { SessionResultHandler.y(it) }
            .onErrorReturn { app.runner.CallbackAdapter(13).apply(it) as Pair<Int, Int> }
            .subscribeOn(scheduler)

    /** Up to [count] waiting events in batches of batchSize, sent side by side; gives the events that went up. */
    fun uploadEvents(count: Int): Flowable<EventRecord> = load(count)
        .concatMap { CallbackAdapter(ChunkLambda(this), 10).apply(it) as Publisher<List<*>> }
        .flatMapSingle { UploadPipelineStep(this, 2)(it) as Single<List<EventRecord>> }
        .concatMapIterable { it }

    /** One batch of batchSize, sent once the one before is done; gives the events that went up. */
    fun uploadEvents2(): Flowable<EventRecord> = load(batchSize)
        .concatMapSingle { UploadPipelineStep(this, 2)(it) as Single<List<EventRecord>> }
        .concatMapIterable { it }

    /** Posts one payload; in a serial upload HTTP 405 and 406 send it again at once. */
    fun upload(json: String): Single<Unit> = Single.defer { api.send(json) }.let {
        if (!serialUpload) it else it.doOnError { e -> SessionResultHandler.D(e) }
            .retryWhen { errors -> UploadPipelineStep(this, 4)(errors) as Publisher<*> }
    }

    /** Up to [count] waiting events, taken for this session; nothing when none waits. */
    private fun load(count: Int): Flowable<List<EventRecord>> =
        Flowable.fromCallable { EventDatabaseStep(GuruAnalyticsDatabase.instance!!.getDao(), 0)(count) as List<EventRecord> }
            .filter { it.isNotEmpty() }
            .doOnNext(CallbackAdapter(EventsLambda(this), 3))
            .subscribeOn(scheduler)

    companion object {
        /** The thread the engine's database work and uploads run on. */
        @JvmField
        val scheduler: Scheduler = Schedulers.single()

        /** Set once a session_active has gone up in this process. */
        @Volatile
        @JvmField
        var initialized = false
    }
}
