package engine

import app.analytics2.AnalyticsTracker

/** Kind 0, queued by initialize: the device info and the stored ids and counts are loaded. */
class EngineTask(private val kind: Int) : Runnable {
    override fun run() {
        AnalyticsTracker.initDeviceInfo(EngineEnvironment.connectivity.context)
    }
}
