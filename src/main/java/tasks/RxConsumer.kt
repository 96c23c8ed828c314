package tasks

import app.session.SessionResultHandler
import io.reactivex.functions.Consumer
import logging.DebugLog

/**
 * The plugin's stream consumers. Kind 23 logs a change of the network state; the others hand the
 * value to the SessionResultHandler of that id (19: network availability; 20, the default: a
 * stream's error, logged).
 */
class RxConsumer(@JvmField val kind: Int = 20) : Consumer<Any?> {
    override fun accept(value: Any?) {
        if (kind == 23) DebugLog.tag("Connectivity").d("network changed: $value")
        else SessionResultHandler(kind)(value)
    }
}
