package app.session

import app.event.EventRecord
import app.log.DebugLog
import app.request.RequestParser
import app.stats.ConfigHolder
import app.stats.ErrorType
import app.work.WorkOutcome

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
com.bumptech.glide.d_2.p().logEvent(ErrorType.EVENT_SESSION_ACTIVE, null)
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
com.bumptech.glide.d_2.p().logEvent(ErrorType.EVENT_SESSION_ACTIVE, null)
EventEngine.initialized = true
Unit
    }
  }
}
