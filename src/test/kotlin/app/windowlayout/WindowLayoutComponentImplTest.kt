/*
 * Exercises WindowLayoutComponentImpl over an ExtensionWindowLayoutComponent whose registered map
 * shows which activities it currently listens to. Consumers append their name and the info they
 * receive to seen. The tests show several behaviours. Listeners on one activity share a single
 * registration. A listener added later still gets the last reported layout. The registration lasts
 * until the last listener is removed. An activity that is only created registers once it is shown.
 * An application context or a null extension gets empty info at once.
 */
package app.windowlayout

import android.app.Activity
import app.layoutinfo.WindowLayoutConsumer
import app.layoutinfo.WindowLayoutInfo
import measurement.DispatchExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WindowLayoutComponentImplTest {
    /**
     * JUnit makes a new instance for each test method, so seen starts empty in every test.
     */
    private val seen = mutableListOf<Pair<String, WindowLayoutInfo>>()
    private fun consumer(name: String) = WindowLayoutConsumer { seen += name to it }
    private val fold = WindowLayoutInfo(listOf("fold"))

    @Test
    fun listenersPerActivityShareOneRegistration() {
        val ext = ExtensionWindowLayoutComponent()
        val component = WindowLayoutComponentImpl(ext)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val a = consumer("a")
        val b = consumer("b")
        component.addListener(activity, DispatchExecutor(0), a)
        assertTrue(ext.registered.containsKey(activity))
        ext.reportLayout(activity, fold)
        // b is added after the fold was reported, yet seen gets b paired with fold, so the last
        // layout is replayed to a new listener on the same activity.
        component.addListener(activity, DispatchExecutor(0), b)
        assertEquals(listOf("a" to fold, "b" to fold), seen)

        component.removeListener(a)
        // Removing a still leaves b, so the activity stays registered until its last listener
        // goes.
        assertTrue(ext.registered.containsKey(activity))
        component.removeListener(b)
        assertFalse(ext.registered.containsKey(activity))
    }

    @Test
    fun unattachedWindowRegistersOnAttach() {
        val ext = ExtensionWindowLayoutComponent()
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        WindowLayoutComponentImpl(ext).addListener(controller.get(), DispatchExecutor(0), consumer("a"))
        // The activity is only created, so addListener does not register it yet.
        assertFalse(ext.registered.containsKey(controller.get()))
        // The registration appears only after start, resume and visible.
        controller.start().resume().visible()
        assertTrue(ext.registered.containsKey(controller.get()))
    }

    @Test
    fun noActivityOrNoExtensionGetsEmptyInfoAtOnce() {
        WindowLayoutComponentImpl(ExtensionWindowLayoutComponent())
            .addListener(RuntimeEnvironment.getApplication(), DispatchExecutor(0), consumer("app"))
        WindowLayoutComponentImpl(null)
            .addListener(Robolectric.buildActivity(Activity::class.java).setup().get(), DispatchExecutor(0), consumer("none"))
        assertEquals(listOf("app" to WindowLayoutInfo(emptyList()), "none" to WindowLayoutInfo(emptyList())), seen)
    }
}
