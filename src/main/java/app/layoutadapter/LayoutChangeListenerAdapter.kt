package app.layoutadapter

import android.app.Activity
import app.layoutinfo.WindowLayoutInfo
import app.windowlayout.WindowLayoutComponentImpl
import kotlin.concurrent.withLock

/** The window extension's callback: hands a layout change to every listener of the activity. */
class LayoutChangeListenerAdapter(private val component: WindowLayoutComponentImpl) {
    fun onLayoutChanged(activity: Activity, info: WindowLayoutInfo) {
        WindowLayoutComponentImpl.lock.withLock {
            component.callbackWrappers.filter { it.activity == activity }.forEach { it.accept(info) }
        }
    }
}
