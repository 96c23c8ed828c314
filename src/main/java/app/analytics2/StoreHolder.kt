/*
 * Holds a shared SDK version string and an observable device info map that
 * AnalyticsTracker.initDeviceInfo fills.
 */
package app.analytics2

import reactive.ObservableStore

import java.util.HashMap

abstract class StoreHolder {
    companion object {
        var sdkVersion: String = ""
        val store: ObservableStore<HashMap<String, Any>> = ObservableStore(HashMap<String, Any>())
    }
}
