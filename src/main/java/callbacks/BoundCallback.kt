package callbacks

import engine.GuruAnalyticsImpl
import io.reactivex.functions.Predicate
import network.NetworkMonitor

/**
 * A call bound to its [target]. Kind 7: the Cronet setup's outcome for the SDK (GuruAnalyticsImpl);
 * kind 9: whether a network state differs from the last one (NetworkMonitor), to let only changes on.
 */
class BoundCallback(@JvmField val target: Any, @JvmField val kind: Int) : (Any?) -> Unit, Predicate<Any?> {
    override fun invoke(value: Any?) {
        (target as GuruAnalyticsImpl).onCronetReady(value as Boolean)
    }

    @Suppress("UNCHECKED_CAST")
    override fun test(value: Any): Boolean = (target as NetworkMonitor).changed(value as Set<String>)
}
