/*
 * Waits for the owner's startup job, then feeds store updates to SessionCollector; conflation
 * drops intermediate values when collection lags.
 */
package app.prefetch

import app.flow.SessionCollector
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.conflate

class PrefetchCollector(private val owner: PrefetchSession) {
    suspend fun collect() {
        (owner.startup.job as Job).join()
        val updates = owner.store().updates
        val flow = updates.conflate()
        flow.collect(SessionCollector(owner, 3))
    }
}
