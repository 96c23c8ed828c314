package engine

import analytics.GuruAnalytics
import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.analytics2.AnalyticsTracker
import app.runner.DispatchRunnable
import app.session.EventDispatcher
import app.session.EventEngine
import event.EventPriority
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.impl.AnalyticsWorker
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import logging.DebugLog
import stats.EventCounters

/** The SDK of this process: set up once by the plugin's initialize, in the main process only. */
object GuruAnalyticsImpl : GuruAnalytics() {
    const val versionCode = "v1.1.7"

    val initialized = AtomicBoolean(false)
    val mainProcess = AtomicBoolean(false)
    /** The file log tree is planted once per process, by the plugin or by a worker. */
    val logTreePlanted = AtomicBoolean(false)
    @Volatile
    var debug = false
    @Volatile
    var engine: EventEngine? = null

    /** The event waits on the dispatcher's thread until it is stored. */
    override fun logEvent(eventName: String, parameters: Map<String, Any>, priority: EventPriority) {
        EventDispatcher.executor.execute(DispatchRunnable(5, EventItem(eventName, params = parameters), priority))
    }

    /** A property goes into every event built from now on. */
    override fun setProperty(key: String, value: String) {
        AnalyticsTracker.globalParams.current()?.put(key, value)
    }

    /** Where the Cronet setup ended: true when an engine is ready. */
    fun onCronetReady(ready: Boolean) {
        DebugLog.tag("Cronet").d("cronet ready: $ready")
        if (!ready) EventCounters.useCronet = false
    }

    /** AnalyticsWorker uploads what is stored every 15 minutes that a network is there, also when the app is gone. */
    fun initWorker(context: Context) {
        val request = PeriodicWorkRequest.Builder(AnalyticsWorker::class.java, 15, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("guru_analytics", ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
