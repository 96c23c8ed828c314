/*
 * Runs one of three splash steps on the owning GuruActivity, chosen by mode. Mode 0 hides the
 * system bars, mode 1 is the delayed fallback that cancels itself and posts mode 2, and any other
 * value makes the Flutter container visible.
 */
package splash

import android.view.View
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.affiny.ai.chat.character.R
import display.WindowSetup

class SplashRunnable(
    val target: GuruActivity,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                WindowSetup.prepare(target.window)
                WindowInsetsControllerCompat(target.window, target.window.decorView)
                    .apply {
                        hide(WindowInsetsCompat.Type.systemBars())
                        // Hidden bars reappear briefly on a swipe from the edge and then hide
                        // again.
                        setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
                    }
            }

            1 -> {
                // When this runs as showFlutterRunnable it has already left the queue, so the
                // removal only clears further posts of it still waiting.
                target.handler.removeCallbacks(target.showFlutterRunnable)
                target.handler.post(SplashRunnable(target, mode = 2))
            }

            else -> {
                // Reveal the Flutter container.
                target.findViewById<FrameLayout>(R.id.flutter).visibility = View.VISIBLE
            }
        }
    }
}
