/*
 * Hosts the Flutter UI in a FlutterFragment behind a splash phase. onCreate sets the layout,
 * reuses or adds the fragment under the tag guru_flutter_fragment, and schedules
 * showFlutterRunnable after 5000 ms as a fallback that reveals the Flutter container. GuruFragment
 * cancels that fallback once its first frame is displayed. Results, permissions, back presses,
 * trims and other callbacks are forwarded to the fragment, and regaining window focus hides the
 * system bars again.
 */
package splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.FragmentActivity
import callbacks.CallbackWrapper
import com.affiny.ai.chat.character.R
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.TransparencyMode
import app.providers.DeferredProvider

abstract class GuruActivity : FragmentActivity() {

    /**
     * SplashRunnable and GuruFragment share this main-looper queue, posting to it and cancelling
     * from it.
     */
    val handler = Handler(Looper.getMainLooper())
    val hideSystemBarsRunnable = SplashRunnable(target = this, mode = 0)
    val showFlutterRunnable =
        SplashRunnable(this, mode = 1)

    var flutterFragment: FlutterFragment? = null

    init {
        // The lazy value is created and not kept.
        lazy(DeferredProvider(this, 5))
    }

    /**
     * On API 31 and later, the splash exit listener set in onCreate is cleared before the activity
     * finishes.
     */
    final override fun finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen.clearOnExitAnimationListener()
        }
        super.finish()
    }

    final override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // These forwarding methods use !!, so they require onCreate to have set flutterFragment
        // first.
        flutterFragment!!.onActivityResult(requestCode, resultCode, data)
    }

    final override fun onBackPressed() {
        // super is not called, so back handling is left entirely to the fragment.
        flutterFragment!!.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen.setOnExitAnimationListener(SplashExitListener())
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guru_activity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Failures from reportFullyDrawn are swallowed. The log line then gives the
            // milliseconds spent since onCreate began, for example reportFullyDrawn 42.
            runCatching { reportFullyDrawn() }
        }
        Log.d(
            "MainActivity",
            "reportFullyDrawn ${SystemClock.elapsedRealtime() - elapsedRealtime}",
        )

        // After recreation, the fragment manager has already restored the fragment under this tag,
        // so reusing it avoids adding a second engine fragment.
        flutterFragment =
            supportFragmentManager.findFragmentByTag("guru_flutter_fragment") as FlutterFragment?

        // If the FlutterFragment hasn't been created yet, create it and add it to the flutter container.
        if (flutterFragment == null) {
            val newFlutterFragment = FlutterFragment.NewEngineFragmentBuilder(GuruFragment::class.java)
                .transparencyMode(TransparencyMode.opaque)
                .build<FlutterFragment>()
            flutterFragment = newFlutterFragment

            supportFragmentManager.beginTransaction().apply {
                add(R.id.flutter, newFlutterFragment, "guru_flutter_fragment")
                commit()
            }
        }
        // This is the fallback reveal: if onFlutterUiDisplayed has not removed it within 5000 ms,
        // it posts the mode 2 reveal itself.
        handler.postDelayed(showFlutterRunnable, 5000)

        window.decorView.setOnApplyWindowInsetsListener(
            CallbackWrapper(this, 4)
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        flutterFragment!!.onNewIntent(intent)
    }

    final override fun onPostResume() {
        super.onPostResume()
        flutterFragment!!.onPostResume()
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray,) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        flutterFragment!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Suppress("DEPRECATION")
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        flutterFragment!!.onTrimMemory(level)
    }

    final override fun onUserLeaveHint() {
        flutterFragment!!.onUserLeaveHint()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Removing first keeps at most one pending hide in the queue when focus returns
            // repeatedly.
            handler.removeCallbacks(hideSystemBarsRunnable)
            handler.postDelayed(hideSystemBarsRunnable, 0)
        }
    }
}
