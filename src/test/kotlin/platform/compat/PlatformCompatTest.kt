/*
 * Checks that PlatformCompat hands its calls through to the framework: async handlers, long
 * version codes, resource icon fields and text metrics parameters.
 */
package platform.compat

import android.content.pm.PackageInfo
import android.graphics.drawable.Icon
import android.os.Looper
import android.os.Message
import androidx.appcompat.widget.AppCompatTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlatformCompatTest {
    @Test
    fun forwardsToThePlatform() {
        val message = Message.obtain()
        PlatformCompat.createAsyncHandler(Looper.getMainLooper()).sendMessage(message)
        // The handler from createAsyncHandler marks the message it sends as asynchronous.
        assertTrue(message.isAsynchronous)
        // 3 shl 32 plus 5 is 12 884 901 893; the whole 64-bit value comes back, high word
        // included.
        assertEquals((3L shl 32) + 5, PlatformCompat.getLongVersionCode(PackageInfo().apply { longVersionCode = (3L shl 32) + 5 }))
        val icon = Icon.createWithResource("a.pkg", 7)
        assertEquals(Icon.TYPE_RESOURCE, PlatformCompat.getIconType(icon))
        assertEquals(7, PlatformCompat.getIconResId(icon))
        assertEquals("a.pkg", PlatformCompat.getIconResPackage(icon))
        assertNotNull(PlatformCompat.getTextMetricsParams(AppCompatTextView(RuntimeEnvironment.getApplication())))
    }
}
