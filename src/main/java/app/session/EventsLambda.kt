package app.session

import logging.DebugLog

/** Sees each batch the engine takes for upload (CallbackAdapter 3): how many events go up now. */
class EventsLambda(private val engine: EventEngine) : (Any?) -> Unit {
    override fun invoke(events: Any?) {
        DebugLog.tag("EventEngine").d("upload ${(events as List<*>).size} events, batchSize ${engine.batchSize}")
    }
}
