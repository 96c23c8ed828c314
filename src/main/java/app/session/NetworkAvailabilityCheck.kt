/*
 * Decides on each call whether event uploading may go ahead. It reads the active network's
 * transports and stores the outcome in EventCounters.networkAvailable. It then combines that
 * outcome with the upload switch and a progress-based override. If reading the network throws, the
 * previously stored value is reused.
 */
package app.session

import android.net.ConnectivityManager
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import logging.DebugLog
import network.NetworkMonitor
import stats.EventCounters

class NetworkAvailabilityCheck(@JvmField val uploader: EventEngine) : Lambda<Boolean>(2),
    Function2<Long, Unit, Boolean> {

    override fun invoke(nowMs: Long, tickInput: Unit): Boolean {
        var networkAvailable: Boolean
        try {
            val connectivityManager = (uploader.networkMonitor.value as NetworkMonitor).connectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            val transports = NetworkMonitor.transportNames(
                connectivityManager.getNetworkCapabilities(activeNetwork)
            )
            // Only wifi, mobile or ethernet count as available; any other transport set gives
            // false.
            networkAvailable = transports.contains("wifi") || transports.contains("mobile") || transports.contains("ethernet")
        } catch (t: Throwable) {
            DebugLog.logError("networkAvailable error: $t")
            // Keep the last known state.
            networkAvailable = EventCounters.networkAvailable
        }
        EventCounters.networkAvailable = networkAvailable

        val progress = EventCounters.sentCount.toFloat() / EventCounters.queuedCount
        // Example: 3 sent of 10 queued gives 0.3, below 0.6, so a non-strict setup may upload
        // without a network, while 8 of 10 gives 0.8 and needs one.
        val ignoreNetwork = !EventCounters.strictNetwork && progress < 0.6
        DebugLog.log(
            "enableUpload:${uploader.enableUpload} && (network:$networkAvailable || ignoreAvailable:" +
                    " ($ignoreNetwork)[uploaded(${EventCounters.uploadedCount}) / total(${EventCounters.totalCount}) = $progress])"
        )
        // Uploading needs the switch, and a network unless ignoreAvailable lets it go on without.
        return uploader.enableUpload && (networkAvailable || ignoreNetwork)
    }
}
