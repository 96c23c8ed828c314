/*
 * Acts as a no-argument function whose result depends on kind. Each branch casts target to the
 * type that kind expects, then derives a value from it: a provider authority string, a shared
 * dynamic-links holder, a consent manager, the view itself, a log directory or a content view.
 * Kind 6 relaunches the app and returns Unit. If target does not match kind, invoke throws
 * ClassCastException.
 */
package app.providers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import app.platform.PlatformDataPlugin
import app.dynamiclinks.DynamicLinksClients
import app.dynamiclinks.DynamicLinksHolder
import app.dynamiclinks.DynamicLinksPlugin
import prirazo.LogChannelBridge
import app.main.MainServices
import splash.GuruActivity
import app.results.ResultHolder
import app.sharing.ShareHandler
import com.affiny.ai.chat.character.MainActivity
import guru.core.consent.gdpr.ConsentManager
import java.io.File

/** Computes a deferred value from [target]; [kind] selects which one. */
class DeferredProvider(
    val target: Any,
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> (target as ShareHandler).getContext().packageName + ".flutter.share_provider"
            1 -> {
                val context = (target as DynamicLinksPlugin).context
                // Locking on DynamicLinksClients keeps the null check and the holder assignment
                // together, so concurrent kind 1 calls end up sharing one holder.
                synchronized(DynamicLinksClients) {
                    var holder = DynamicLinksClients.holder
                    if (holder == null) {
                        // Reuse the API of an existing holder, otherwise create one for this context
                        val dynamicLinksApi = synchronized(DynamicLinksClients) {
                            DynamicLinksClients.holder?.api ?: DynamicLinksClients.createApi(context)
                        }
                        holder = DynamicLinksHolder()
                        holder.api = dynamicLinksApi
                        DynamicLinksClients.holder = holder
                    }
                    holder
                }
            }
            // Throws NullPointerException if the plugin has no activity yet.
            2 -> ConsentManager((target as PlatformDataPlugin).activity!!)
            3 -> target as View
            4 -> {
                val file = File((target as LogChannelBridge).context.filesDir, "guru/logs")
                // The File is returned whether or not mkdirs created anything.
                file.mkdirs()
                file
            }
            // Yields null when no content view exists.
            5 -> (target as GuruActivity).findViewById<View>(android.R.id.content) as FrameLayout?
            6 -> {
                // Relaunch the app through its launcher intent
                val activity = target as Activity
                val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                launchIntent?.setPackage(null)
                // This assignment replaces the intent's existing flags, leaving only
                // FLAG_ACTIVITY_CLEAR_TOP.
                launchIntent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(launchIntent)
                Unit
            }
            7 -> (target as ResultHolder).value
            else -> MainServices((target as MainActivity).applicationContext)
        }
    }

}
