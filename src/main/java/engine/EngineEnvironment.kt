package engine

import analytics.prefs.AnalyticsSettings
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import network.NetworkMonitor

/** What the plugin's initialize hands to the engine's setup task (EngineTask). */
object EngineEnvironment {
    lateinit var store: AnalyticsSettings
    lateinit var connectivity: NetworkMonitor
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
}
