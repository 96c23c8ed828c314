package app.provider

import android.content.Context
import app.analytics.Analytics

/** Computes a value from [context] on first use; kind 2 (the only one used) is the upload client. */
class ContextProvider(val context: Context, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = Analytics.getClient(context)
}
