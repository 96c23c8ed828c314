package app.sharing

import android.content.Context
import app.providers.DeferredProvider

/** Shares the app's files through its share provider, whose authority is computed on first use. */
class ShareHandler(private val context: Context) {
    val providerAuthority = lazy(DeferredProvider(this, 0))

    fun getContext(): Context = context
}
