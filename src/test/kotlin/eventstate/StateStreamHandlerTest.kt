/*
 * Binds a StateStreamHandler to an EventChannel on a DartExecutor and checks which state changes
 * Dart receives. START is set before Dart listens and is not delivered. STOP is set twice after
 * listen and reaches Dart only once.
 */
package eventstate

import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import streams.StreamState

@RunWith(RobolectricTestRunner::class)
class StateStreamHandlerTest {
    @Test
    fun changedStateReachesListeningDartOnce() {
        val dart = DartExecutor()
        val handler = StateStreamHandler()
        EventChannel(dart, "state").setStreamHandler(handler)
        handler.setState(StreamState.START)
        // Idling runs any event the handler posted, so an early START would show up in sentToDart
        // if it were sent.
        shadowOf(Looper.getMainLooper()).idle()
        dart.sendFromDart("state", MethodCall("listen", null), null)
        handler.setState(StreamState.STOP)
        handler.setState(StreamState.STOP)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("STOP"), dart.sentToDart.map { (it.message as EventChannel.Event).value })
    }
}
