package app.prefetch

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow

/** A prefetch session: the startup work it waits for, the store it follows, the latest update seen. */
class PrefetchSession(val startup: Startup, private val store: Store) {
    class Startup(val job: Job)

    class Store {
        val updates = MutableSharedFlow<Any?>(replay = 1)
    }

    @Volatile
    var latest: Any? = null

    fun store() = store
}
