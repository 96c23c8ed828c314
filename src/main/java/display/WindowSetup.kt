package display

import android.view.Window

/** Lays the app's content out behind the system bars, which the splash then hides. */
object WindowSetup {
    fun prepare(window: Window) {
        window.setDecorFitsSystemWindows(false)
    }
}
