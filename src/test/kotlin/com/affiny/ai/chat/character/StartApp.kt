package com.affiny.ai.chat.character

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import io.flutter.embedding.android.FlutterFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The program's start: launches MainActivity as Android would (under Robolectric), lets the splash
 * fallback pass and prints what the screen holds and which channels the engine serves.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        fun describe(view: View, depth: Int) {
            val id = if (view.id != View.NO_ID) " #" + activity.resources.getResourceEntryName(view.id) else ""
            val shown = if (view.visibility == View.VISIBLE) "visible" else "hidden"
            println("  ".repeat(depth) + view.javaClass.simpleName + id + " (" + shown + ")")
            if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1)
        }
        println("MainActivity started; screen:")
        describe(activity.findViewById(android.R.id.content), 1)
        val engine = (activity.supportFragmentManager.findFragmentByTag("guru_flutter_fragment") as FlutterFragment).flutterEngine
        println("Flutter fragment 'guru_flutter_fragment'; sent to Dart: " + engine.dartExecutor.sentToDart)
    }
}
