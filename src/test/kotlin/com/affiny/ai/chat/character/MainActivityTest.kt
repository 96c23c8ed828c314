/*
 * Launches MainActivity under Robolectric with a view intent carrying a deep link. It then
 * inspects the FlutterFragment added under the tag guru_flutter_fragment, that fragment's engine,
 * and what the engine's DartExecutor records as sent to Dart. The helpers find the engine, the
 * flutter container view and the messages on one channel. The tests cover the container staying
 * hidden until the first frame or a fallback delay, one fragment surviving recreation, and memory
 * pressure held until Dart is ready. They also cover back, new intents and focus reaching Dart,
 * and the channels the engine answers.
 */
package com.affiny.ai.chat.character

import android.content.ComponentCallbacks2
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowInsetsController
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Every test starts from the same view intent, so the first link sent to Dart is always
     * chat/7.
     */
    private fun launch() = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("affiny://chat/7")),
    ).setup()

    private fun MainActivity.engine() = (supportFragmentManager.findFragmentByTag("guru_flutter_fragment") as FlutterFragment).flutterEngine
    private fun MainActivity.container() = findViewById<View>(R.id.flutter)
    /**
     * Keeps only the messages on the named channel, in the order the executor recorded them, and
     * drops the channel name.
     */
    private fun DartExecutor.sent(channel: String) = sentToDart.filter { it.channel == channel }.map { it.message }

    @Test
    fun launchAddsFlutterFragmentAndRevealsItWhenUiIsDisplayed() {
        val activity = launch().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("guru_flutter_fragment") as FlutterFragment
        assertSame(fragment, activity.flutterFragment)
        assertSame(fragment.view!!.parent, activity.container())
        assertEquals(View.INVISIBLE, activity.container().visibility)

        // The container becomes visible only after the first frame is rendered and the main looper
        // is idled.
        fragment.flutterEngine.renderFirstFrame()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.container().visibility)

        // single() also checks that the launch intent went to Dart exactly once; its arguments
        // pair source with data, compared here as a one-entry map.
        val launchIntent = activity.engine().dartExecutor.sent("app.guru.intent").single() as MethodCall
        assertEquals(mapOf("initial_intent" to "affiny://chat/7"),
            (launchIntent.arguments as Map<*, *>).let { mapOf(it["source"] to it["data"]) })
    }

    @Test
    fun containerShowsAfterFallbackAndFragmentIsKeptOnRecreate() {
        val controller = launch()
        // After 4900 ms the container is still hidden, and 200 ms more, 5100 in all, shows it. The
        // fallback therefore fires between those points without any first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertEquals(View.INVISIBLE, controller.get().container().visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(View.VISIBLE, controller.get().container().visibility)

        controller.recreate()
        val activity = controller.get()
        // One child after recreate means the restored fragment is reused and no second one is
        // added to the container.
        assertEquals(1, (activity.container() as android.view.ViewGroup).childCount)
        assertSame(activity.flutterFragment, activity.supportFragmentManager.findFragmentByTag("guru_flutter_fragment"))
    }

    @Test
    fun trimMemorySignalReachesDartAfterSetDartReady() {
        val activity = launch().get()
        // The trim arrives before Dart reports ready, so it is held and only delivered after
        // setDartReady; TRIM_MEMORY_RUNNING_LOW is sent with kind running_low.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        val executor = activity.engine().dartExecutor
        executor.sendFromDart("affiny/stability/memory_pressure", MethodCall("setDartReady", mapOf("ready" to true)), null)

        val signal = executor.sent("affiny/stability/memory_pressure").single() as MethodCall
        assertEquals("running_low", (signal.arguments as Map<*, *>)["kind"])
        // The same trim also reaches the engine's system channel as one memoryPressure message.
        assertEquals(listOf(mapOf("type" to "memoryPressure")), executor.sent("flutter/system"))
    }

    @Test
    fun activityCallsReachTheFragment() {
        val controller = launch()
        val activity = controller.get()
        activity.onBackPressed()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("affiny://chat/8")))
        val navigation = activity.engine().dartExecutor.sent("flutter/navigation").map { (it as MethodCall).method }
        // Back becomes popRoute and the new intent becomes pushRouteInformation on the navigation
        // channel, in that order.
        assertEquals(listOf("popRoute", "pushRouteInformation"), navigation)

        controller.windowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
        // After focus is gained and the looper runs, the system bars show transiently on swipe.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
            activity.window.insetsController!!.systemBarsBehavior)
        val later = activity.engine().dartExecutor.sent("app.guru.intent").map { ((it as MethodCall).arguments as Map<*, *>)["data"] }
        // The new intent's link follows the launch link on the intent channel.
        assertEquals(listOf("affiny://chat/7", "affiny://chat/8"), later)
        assertTrue(activity.engine().plugins.has(splash.NoOpFlutterPlugin::class.java))
    }

    @Test
    fun pluginChannelsAnswerOnTheEnginesMessenger() {
        val executor = launch().get().engine().dartExecutor
        val channels = listOf("guru_dio_adapter", "guru_dio_adapter/stream", "app.guru.guru_platform_data",
            "guru_applifecycle_flutter", "my_video_watermark_plugin", "affiny/stability/memory_pressure",
            "app.guru.persistent.LOG", "flutter.guru.guru_analytics_flutter")
        assertEquals(channels, channels.filter { executor.hasHandler(it) })
    }

    @Test
    fun observatoryUriIsTheOneTheEnginePublishes() {
        val executor = launch().get().engine().dartExecutor
        // Sends the query as if from Dart and returns the reply value; if no reply comes, the no
        // answer default is returned and the assertions fail.
        fun observatoryUri(): Any? {
            var uri: Any? = "no answer"
            executor.sendFromDart("app.guru.guru_platform_data", MethodCall("get_observatory_uri", null)) {
                uri = (it as MethodChannel.Reply).value
            }
            shadowOf(Looper.getMainLooper()).idle()
            return uri
        }
        // The finally block clears the published URI even if the check fails; once it is cleared,
        // the same query answers null.
        try {
            FlutterJNI.setObservatoryUri("http://127.0.0.1:40123/abc=/")
            assertEquals("http://127.0.0.1:40123/abc=/", observatoryUri())
        } finally {
            FlutterJNI.setObservatoryUri(null)
        }
        assertNull(observatoryUri())
    }
}
