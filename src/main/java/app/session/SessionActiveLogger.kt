package app.session

import androidx.work.ListenableWorker.Result as WorkOutcome
import app.analytics.ConfigHolder
import app.analytics.ErrorType
import app.event.EventRecord
import logging.DebugLog
import logging.DebugLog as RequestParser
import report.StateReporter

class SessionActiveLogger(
	val session: EventRecord,
	val `$id`: Int
) : Function1<Any?, Any> {
  /**
   * Id 0 takes a WorkOutcome and any other id takes a Boolean; both log the session, record
   * EVENT_SESSION_ACTIVE and set EventEngine.initialized.
   */
  override fun invoke(p1: Any?): Any = when(`$id`) {
    0 -> {
val value = p1 as WorkOutcome?
val message = "active success! $value"
val logger = DebugLog.logger
logger.info(message, emptyArray())
val scheduler = EventEngine.scheduler
RequestParser.logSession(session)
val tracker = ConfigHolder.lazyInstance
StateReporter.getInstance().logEvent(ErrorType.EVENT_SESSION_ACTIVE, null)
// Once this is set, SessionTracker.apply stops dispatching the active worker on error.
EventEngine.initialized = true
Unit
    }
    else -> {
val message2 = "active success! ${p1 as Boolean?}"
val logger2 = DebugLog.logger
logger2.info(message2, emptyArray())
val scheduler2 = EventEngine.scheduler
RequestParser.logSession(session)
val tracker2 = ConfigHolder.lazyInstance
StateReporter.getInstance().logEvent(ErrorType.EVENT_SESSION_ACTIVE, null)
EventEngine.initialized = true
Unit
    }
  }
}
