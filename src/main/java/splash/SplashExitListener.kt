/*
 * Removes the system splash view as soon as its exit starts, without running an exit animation.
 */
package splash

import android.window.SplashScreen
import android.window.SplashScreenView

class SplashExitListener : SplashScreen.OnExitAnimationListener {
    override fun onSplashScreenExit(view: SplashScreenView) {
        view.remove()
    }
}
