package app.session

import android.os.SystemClock
import app.analytics2.AnalyticsTracker
import event.EventPriority
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.model.EventItem
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import stats.EventCounters

/**
 * Takes the events the app logs (DispatchRunnable 5 on [executor]): each is built, stored and
 * counted by [deliver]; until the upload daemon starts them (SdkTaskRunner 1) they wait in
 * [pendingEvents]. [eventSubject] carries the scenes that ask for an upload now.
 */
object EventDispatcher {
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField
    val started = AtomicBoolean(false)
    @JvmField
    val pendingEvents = ConcurrentLinkedQueue<QueuedEvent>()
    /** Seeded, so that the daemon's timer alone already leads to uploads. */
    @JvmField
    val eventSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("START")

    fun trigger(scene: String) = eventSubject.onNext(scene)

    /** Stores the event, [ago] ms after it was logged, and counts it. */
    fun deliver(item: EventItem, options: EventPriority, ago: Long) {
        val record = AnalyticsTracker.buildEvent(item, options.priority, ago).copy(priority = options.priority)
        GuruAnalyticsDatabase.instance!!.getDao().insert(listOf(record))
        EventCounters.totalCount++
        EventCounters.eventCountAll++
        AnalyticsTracker.preferenceStore?.eventCountAll = EventCounters.eventCountAll
    }

    /** Starts delivering; the events queued so far are stored first, in order. */
    fun start() {
        if (!started.compareAndSet(false, true)) return
        while (true) {
            val queued = pendingEvents.poll() ?: break
            deliver(queued.item, queued.options, SystemClock.elapsedRealtime() - queued.at)
        }
    }
}

/** An event logged before the dispatcher started, with the time it was logged. */
class QueuedEvent(@JvmField val item: EventItem, @JvmField val options: EventPriority) {
    @JvmField
    val at = SystemClock.elapsedRealtime()
}
