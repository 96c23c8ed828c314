package app.windowlayout

import android.app.Activity
import android.content.Context
import android.os.IBinder
import app.layoutadapter.LayoutChangeListenerAdapter
import app.layoutcomponent.WindowLayoutComponent
import app.layoutinfo.WindowLayoutConsumer
import app.layoutinfo.WindowLayoutInfo
import measurement.DispatchExecutor
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Tracks WindowLayoutInfo consumers per Activity. Several wrappers can share one Activity, but the
 * extension gets at most one registration per Activity.
 */
class WindowLayoutComponentImpl constructor(val extensionComponent: ExtensionWindowLayoutComponent?) :
    WindowLayoutComponent {
    // Locking the modification to the [callbackWrappers] to ensure thread-safe behavior
    val callbackWrappers = CopyOnWriteArrayList<CallbackWrapper>()

    init {
        // Registered once, at construction. With no extension nothing is registered, and
        // addListener answers each call with an empty WindowLayoutInfo.
        extensionComponent?.setExtensionCallback(LayoutChangeListenerAdapter(this))
    }
    /**
     * Removes all registered [WindowLayoutInfo] listeners that are registered to the passed callback.
     * If there are no more [WindowLayoutInfo] listeners registered to an [Activity], because
     * all callbacks are removed, the [WindowLayoutComponent] will stop tracking that [Activity]
     * and no callbacks will be sent to that [Activity].
     */
    @Suppress("NAME_SHADOWING")
    public override fun  removeListener(callback: WindowLayoutConsumer) {
        lock.withLock {
            // If there is no extension, then no callbacks were registered to remove
            extensionComponent ?: return@withLock

            // List vs single because the same Consumer can be used for multiple distinct Contexts
            val callbacksToRemove = ArrayList<CallbackWrapper>()
            for (callbackWrapper in callbackWrappers) {
                // Matching is by identity, so a consumer added for several Activities loses all of
                // its wrappers in one call.
                if (callbackWrapper.consumer === callback) {
                    callbacksToRemove.add(callbackWrapper)
                }
            }
            // The wrappers are removed before the scan below, so that scan sees only the callbacks
            // that remain.
            callbackWrappers.removeAll(callbacksToRemove)

            // Remove all the listeners in the vendor implementation for [Activity]
            for (callback in callbacksToRemove) {
                val activity = callback.activity

                // The extension listener for an Activity is dropped only when no remaining wrapper
                // refers to that Activity.
                var removeExtensionListener = true
                for (otherCallback in callbackWrappers) {
                    // Check the Activity reference in all other callbacks to see if the [Activity]
                    // still has listeners.
                    if (otherCallback.activity == activity) {
                        // There is still at least one listener for that [Activity]
                        removeExtensionListener = false
                        break
                    }
                }
                if (removeExtensionListener) {
                    extensionComponent.removeWindowLayoutInfoListener(activity)
                }
            }
        }
    }

    /**
     * A Context that is not an Activity gets an empty WindowLayoutInfo at once, and nothing is
     * stored or registered.
     */
    public override fun  addListener(
        context: Context,
        executor: DispatchExecutor,
        callback: WindowLayoutConsumer
    ) {
        (context as? Activity)?.let {
            val activity = it
            lock.withLock {
                val sExtensionComponent = extensionComponent
                    ?: return@withLock run { callback.accept(WindowLayoutInfo(emptyList())) }
                // This is computed before the new wrapper is added, so true means the Activity
                // already had a wrapper and an extension registration.
                val shouldAddListener =
                    callbackWrappers.any { callbackWrapper -> callbackWrapper.activity == activity }
                val newCallback = CallbackWrapper(activity, executor, callback)
                callbackWrappers.add(newCallback)

                if (shouldAddListener) {
                    // There is already at least one [WindowLayoutInfo] listener
                    // for that [Activity], re-use the value from the vendor implementation
                    val storedValue = callbackWrappers
                        .firstOrNull { callbackWrapper -> activity == callbackWrapper.activity }
                        ?.layoutInfo
                    // If no value has arrived for the Activity yet, nothing is sent now.
                    if (storedValue != null) {
                        newCallback.layoutInfo = storedValue
                        callback.accept(storedValue)
                    }
                } else {
                    // There are no other listeners for that [Activity], register listener
                    // in the vendor implementation and wait for the first value to come from the
                    // extension.
                    // Register WindowLayoutInfo listener in the vendor implementation
                    val windowToken: IBinder? = activity.window?.attributes?.token
                    // The token is null while the window is not attached. Registration is then
                    // handed to a listener on the decor view's attach state.
                    if (windowToken != null) {
                        sExtensionComponent.registerTokenListener(windowToken, activity)
                    } else {
                        val sListener = DecorViewAttachListener(sExtensionComponent, activity)
                        activity.window.decorView.addOnAttachStateChangeListener(sListener)
                    }
                }
            }
        }
            ?: callback.accept(WindowLayoutInfo(emptyList()))
    }

    companion object {
        /**
         * Lives in the companion, so every instance shares this one lock.
         */
        val lock = ReentrantLock()

        /**
         * Singleton instance of [WindowLayoutComponentImpl].
         */
        @Volatile
        var instance: WindowLayoutComponentImpl? = null


    }
}
