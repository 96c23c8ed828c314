package telemetry

import android.app.ActivityManager
import app.memory.pressure.ActivityManagerWrapper
import app.memory.pressure.CurrentTimeMillisReference
import app.memory.pressure.MemoryInfoSupplier
import app.memory.pressure.MemoryReadingReference
import app.memory.pressure.NamedThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The telemetry sampler: the memory readings one sample takes, the thread it runs on, and whether
 * a sample is running ([sampling], guarded by this object's lock).
 */
class MessageQueue(activityManager: ActivityManager) {
    val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(0))
    var sampling = false

    val graphicsBytes = reading(0, null, "graphicsBytes")
    val javaHeapUsed = reading(1, null, "javaHeapUsed")
    val javaHeapMax = reading(2, null, "javaHeapMax")
    val nativeHeapAllocated = reading(3, null, "nativeHeapAllocated")
    val memoryClassBytes = reading(4, ActivityManagerWrapper(activityManager), "memoryClassBytes")
    val totalMemory: () -> Any? = MemoryInfoSupplier(activityManager, 1)
    val clock: () -> Any? = CurrentTimeMillisReference.INSTANCE

    private fun reading(selector: Int, receiver: Any?, name: String) = MemoryReadingReference(
        0, receiver, MessageQueue::class.java, name, "$name()J", 0, selector,
    )
}
