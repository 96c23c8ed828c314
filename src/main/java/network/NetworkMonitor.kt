package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The device's network as the SDK sees it: [networkState] holds the transports of the active
 * network ("wifi", "mobile", "ethernet"...), pushed by the default-network callback once [bound].
 */
class NetworkMonitor private constructor(@JvmField val context: Context) {
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
    val bound = AtomicBoolean(false)
    val networkState: BehaviorSubject<Set<String>> = BehaviorSubject.create()
    @Volatile private var last: Set<String>? = null

    /** Whether [state] differs from the state this was last asked about. */
    fun changed(state: Set<String>): Boolean = (state != last).also { last = state }

    companion object {
        /** Whether the network was last seen able to carry an upload. */
        @JvmField
        val available = AtomicBoolean(false)
        @Volatile
        private var instance: NetworkMonitor? = null

        fun getInstance(context: Context): NetworkMonitor = instance ?: synchronized(this) {
            instance ?: NetworkMonitor(context.applicationContext).also { instance = it }
        }

        fun transportNames(capabilities: NetworkCapabilities?): Set<String> = linkedSetOf<String>().apply {
            if (capabilities == null) return@apply
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) add("wifi")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) add("mobile")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) add("ethernet")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) add("vpn")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) add("bluetooth")
        }

        /** An upload needs wifi, mobile or ethernet. */
        fun usable(transports: Set<String>) = "wifi" in transports || "mobile" in transports || "ethernet" in transports
    }
}
