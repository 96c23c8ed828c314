/*
 * Supplies per-context singletons for an EventEngine: kind 0 returns the NetworkMonitor instance
 * and every other kind the AnalyticsSettings instance, each from getInstance with the owner's
 * context.
 */
package app.session

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import network.NetworkMonitor
import analytics.prefs.AnalyticsSettings

class NetworkInfoSupplier(@JvmField val owner: EventEngine, @JvmField val kind: Int) : Lambda<Any?>(0),
    Function0<Any?> {

    override operator fun invoke(): Any? = when (kind) {
        0 -> NetworkMonitor.getInstance(owner.context)
        else -> AnalyticsSettings.getInstance(owner.context)
    }
}
