package app.windowlayout

import android.app.Activity
import android.view.View

/** Registers the activity with the extension once its decor view is attached and has a token. */
class DecorViewAttachListener(
    private val extension: ExtensionWindowLayoutComponent,
    private val activity: Activity,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        view.removeOnAttachStateChangeListener(this)
        extension.registerTokenListener(activity.window?.attributes?.token ?: view.windowToken, activity)
    }

    override fun onViewDetachedFromWindow(view: View) {}
}
