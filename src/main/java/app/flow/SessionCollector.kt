package app.flow

import app.prefetch.PrefetchSession
import kotlinx.coroutines.flow.FlowCollector

/** Collects a session's updates; kind 3 keeps each as the session's latest. */
class SessionCollector(private val session: PrefetchSession, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (kind == 3) session.latest = value
    }
}
