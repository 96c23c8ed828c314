/*
 * Robolectric tests that build the real MainActivity and reach the Flutter engine inside its
 * fragment. They check what DeferredProvider returns for different kind numbers and targets. They
 * also check that the log method channel drops messages below its level and writes higher ones
 * into a single file under filesDir. Finally, they check that a permission result from the
 * activity reaches the pending Dart result only once.
 */
package app.providers

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.FrameLayout
import app.main.MainServices
import com.affiny.ai.chat.character.MainActivity
import io.flutter.embedding.android.FlutterFragment
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permission.PermissionResultHandler
import permissionplugin.PendingPermissionRequest
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeferredProviderTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * The engine comes from the fragment the activity adds under this tag, so its plugin registry
     * holds the plugins the app itself registered.
     */
    private val engine = (activity.supportFragmentManager.findFragmentByTag("guru_flutter_fragment") as FlutterFragment).flutterEngine

    @Test
    fun kindsComputeTheirValuesFromTheProgramsTargets() {
        val services = activity.services.value as MainServices
        assertSame(activity.applicationContext, services.context)
        assertEquals("com.affiny.ai.chat.character.flutter.share_provider", services.shareHandler.providerAuthority.value)
        services.resultHolder.value = "picked"
        // Kind 7 on the result holder returns its current value, so whatever was stored last comes
        // back.
        assertEquals("picked", DeferredProvider(services.resultHolder, 7)())
        // Kind 5 on the activity returns its android.R.id.content view, and kind 3 on a container
        // returns the container itself.
        assertSame(activity.findViewById(android.R.id.content), DeferredProvider(activity, 5)() as FrameLayout)
        val container = activity.findViewById<FrameLayout>(com.affiny.ai.chat.character.R.id.flutter)
        assertSame(container, DeferredProvider(container, 3)())

        val platform = engine.plugins.get(app.platform.PlatformDataPlugin::class.java) as app.platform.PlatformDataPlugin
        assertTrue(platform.lazyHelper.value is guru.core.consent.gdpr.ConsentManager)

        val links = engine.plugins.get(app.dynamiclinks.DynamicLinksPlugin::class.java) as app.dynamiclinks.DynamicLinksPlugin
        val holder = links.holder.value as app.dynamiclinks.DynamicLinksHolder
        assertTrue(holder.api != null)
        // Kind 1 on the links plugin returns the same holder that the plugin's own lazy holder
        // gives.
        assertSame(holder, DeferredProvider(links, 1)())

        // Kind 6 on the activity starts a new MainActivity with exactly FLAG_ACTIVITY_CLEAR_TOP,
        // which Robolectric records as the next started activity.
        DeferredProvider(activity, 6)()
        val relaunch = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, relaunch.flags)
        assertEquals(MainActivity::class.java.name, relaunch.component!!.className)
    }

    @Test
    fun logChannelWritesAboveItsLevelIntoTheLogFolder() {
        val replies = mutableListOf<Any?>()
        fun log(method: String, args: Map<String, Any>) = engine.dartExecutor.sendFromDart(
            "app.guru.persistent.LOG", MethodCall(method, args)) { replies += (it as MethodChannel.Reply).value }
        // Level 4 is set first, so the level 3 message is dropped and answers false, while level 5
        // is written and answers true. The replies arrive in call order.
        log("setLevel", mapOf("level" to 4))
        log("log", mapOf("level" to 3, "message" to "dropped"))
        log("log", mapOf("level" to 5, "tag" to "chat", "message" to "kept"))
        val deadline = System.currentTimeMillis() + 5000
        // Replies come back through the main looper, so the loop idles it until all three arrive
        // or 5 s pass.
        while (replies.size < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(true, false, true), replies)
        val logs = File(activity.filesDir, "guru/logs").listFiles()!!.single().readText()
        // The kept line ends with level, tag and message as 5/chat: kept, and the dropped text
        // never reaches the file.
        assertTrue(logs, logs.endsWith("5/chat: kept\n") && "dropped" !in logs)
    }

    @Test
    fun permissionResultReachesDartOnce() {
        val handler = PermissionResultHandler()
        engine.plugins.addRequestPermissionsResultListener(handler)
        val answers = mutableListOf<Any?>()
        handler.pendingResult = PendingPermissionRequest(object : MethodChannel.Result {
            override fun success(result: Any?) { answers += result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        val granted = intArrayOf(PackageManager.PERMISSION_GRANTED)
        // Request code 1000 gets no answer. The first 1001 with a grant answers true, and the
        // repeated 1001 adds nothing.
        activity.onRequestPermissionsResult(1000, arrayOf("android.permission.CAMERA"), granted)
        activity.onRequestPermissionsResult(1001, arrayOf("android.permission.CAMERA"), granted)
        activity.onRequestPermissionsResult(1001, arrayOf("android.permission.CAMERA"), granted)
        assertEquals(listOf<Any?>(true), answers)
    }
}
