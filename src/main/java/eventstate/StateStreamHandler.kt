/*
 * Publishes stream state changes to a Flutter event channel. setState records a new state and
 * posts a StateUpdate to the main looper only when it differs from the current one, while onListen
 * and onCancel set and clear the sink.
 */
package eventstate

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel
import streams.StreamState
import updates.StateUpdate

class StateStreamHandler : EventChannel.StreamHandler {
    val handler = Handler(Looper.getMainLooper())
    var eventSink: EventChannel.EventSink? = null

    /**
     * Because the state starts at STOP, a first setState(STOP) posts nothing.
     */
    private var state = StreamState.STOP

    fun setState(state: StreamState) {
        if (this.state != state) {
            this.state = state
            handler.post(
                StateUpdate(
                    5,
                    this,
                    state,
                )
            )
        }
    }


    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }
}
