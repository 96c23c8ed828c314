/*
 * Wraps one session record as a callback for a successful activation result. The id chosen at
 * construction only selects how the incoming value is cast before the shared logging and state
 * update.
 */
package app.session

import androidx.work.ListenableWorker.Result
import app.analytics.ConfigHolder
import app.analytics.ErrorType
import app.event.EventRecord
import logging.DebugLog
import report.StateReporter

class SessionActiveLogger(
	val session: EventRecord,
	val id: Int
) : Function1<Any?, Any> {
  /**
   * Id 0 takes a Result and any other id takes a Boolean; both log the session, record
   * EVENT_SESSION_ACTIVE and set EventEngine.initialized.
   */
  override fun invoke(p1: Any?): Any = when(id) {
    0 -> {
// A null passes, but a non-null value of another type throws ClassCastException.
val value = p1 as Result?
val message = "active success! $value"
val logger = DebugLog.logger
logger.info(message, emptyArray())
val scheduler = EventEngine.scheduler
DebugLog.logSession(session)
val tracker = ConfigHolder.lazyInstance
StateReporter.getInstance().logEvent(ErrorType.EVENT_SESSION_ACTIVE, null)
// SessionTracker.apply reads this flag and dispatches the active worker only while it is still
// false.
EventEngine.initialized = true
Unit
    }
    else -> {
val message2 = "active success! ${p1 as Boolean?}"
val logger2 = DebugLog.logger
logger2.info(message2, emptyArray())
val scheduler2 = EventEngine.scheduler
DebugLog.logSession(session)
val tracker2 = ConfigHolder.lazyInstance
StateReporter.getInstance().logEvent(ErrorType.EVENT_SESSION_ACTIVE, null)
EventEngine.initialized = true
Unit
    }
  }
}
