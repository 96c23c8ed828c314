package updates

import eventstate.StateStreamHandler
import streams.StreamState

/** A state change run on the main thread; kind 5 sends the state to the handler's listening sink. */
class StateUpdate(private val kind: Int, private val handler: StateStreamHandler, private val state: StreamState) : Runnable {
    override fun run() {
        if (kind == 5) handler.eventSink?.success(state.name)
    }
}
