/*
 * Holds a lazily created value whose initializer is a ContextProvider, plus a SessionCallback
 * constructed with this holder.
 */
package app.session

import android.content.Context
import app.callback.SessionCallback
import app.provider.ContextProvider

class SessionDependencies(context: Context) {
    val lazyAnalytics: Lazy<*> = lazy(ContextProvider(context, 2))

    val listener: SessionCallback = SessionCallback(this, 1)
}
