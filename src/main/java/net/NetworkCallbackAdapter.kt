package net

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import network.NetworkMonitor

/** The default-network callback: each change of the network's transports goes to [monitor]'s state. */
class NetworkCallbackAdapter(private val monitor: NetworkMonitor, private val kind: Int) : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        monitor.networkState.onNext(NetworkMonitor.transportNames(capabilities))
    }

    override fun onLost(network: Network) {
        monitor.networkState.onNext(emptySet())
    }
}
