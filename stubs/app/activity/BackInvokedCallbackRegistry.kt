// Stand-in for AndroidX Activity's back-invoked callback registration (renamed; an AAR): the
// registry keeps the dispatchers added to it (DispatchRunnable 21) and tells them of a back gesture.
package app.activity

import java.util.concurrent.CopyOnWriteArrayList

class BackDispatcher(private val onBack: () -> Unit) {
    fun onBackInvoked() = onBack()
}

class BackInvokedCallbackRegistry {
    val observers = CopyOnWriteArrayList<BackDispatcher>()

    fun dispatchBack() = observers.forEach { it.onBackInvoked() }

    companion object {
        @JvmStatic
        fun addObserverForBackInvoker(registry: BackInvokedCallbackRegistry, dispatcher: BackDispatcher) {
            registry.observers.add(dispatcher)
        }
    }
}
