// Stand-in for an outside library's permit holder (renamed; not served): DispatchRunnable 2 gives a
// permit back after its task.
package app.sync

import java.util.concurrent.Semaphore

class SemaphoreHolder(permits: Int) {
    @JvmField
    val semaphore: Any = Semaphore(permits)
}
