package common

import app.session.EventDatabaseStep
import app.session.EventEngine
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import stats.EventCounters

/**
 * A step of the upload with what it captured. Kind 1, after a batch went up: the [events] leave
 * the database and are counted as uploaded.
 */
class CapturingLambda(@JvmField val kind: Int, @JvmField val engine: EventEngine, @JvmField val events: List<*>) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        EventDatabaseStep(GuruAnalyticsDatabase.instance!!.getDao(), 1)(events)
        EventCounters.uploadedCount += events.size
        EventCounters.eventCountUploaded += events.size
        engine.store.eventCountUploaded = EventCounters.eventCountUploaded
        engine.store.latestUploadedTs = System.currentTimeMillis()
    }
}
