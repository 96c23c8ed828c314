/*
 * Maps each incoming pair, ignoring its contents, to an event upload stream: uploadEvents2 when
 * recovery is pending, otherwise uploadEvents(500).
 */
package app.session

import app.event.EventRecord
import io.reactivex.Flowable
import io.reactivex.functions.Function

class RetryOrSendHandler(
	val hasPendingRecovery: Boolean,
	val engine: EventEngine
) : Function<Pair<*, *>, Flowable<EventRecord>> {
  override fun apply(p1: Pair<*, *>): Flowable<EventRecord> = if(hasPendingRecovery) {
    engine.uploadEvents2()
}
else {
    engine.uploadEvents(500)
}
}
