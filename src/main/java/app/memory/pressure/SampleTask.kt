package app.memory.pressure

import telemetry.MessageQueue

/**
 * Takes one telemetry sample on the sampler's thread (kind 0), frees the sampler and hands the
 * buckets to [dispatcher]. Each bucket is the share of a reading in its limit: "low" under half,
 * "medium" under 80 %, "high" above; "unknown" when a reading is missing.
 */
class SampleTask(
    val kind: Int,
    val sampler: MessageQueue,
    val dispatcher: (MemoryTelemetryBuckets) -> Unit,
) : Runnable {
    override fun run() {
        val buckets = try {
            val java = bucket(sampler.javaHeapUsed(), sampler.javaHeapMax())
            val native = bucket(sampler.nativeHeapAllocated(), sampler.memoryClassBytes())
            val graphics = bucket(sampler.graphicsBytes(), sampler.totalMemory())
            val known = listOf(java, native, graphics).count { it != UNKNOWN }
            MemoryTelemetryBuckets(
                javaHeapBucket = java,
                nativeHeapBucket = native,
                graphicsBucket = graphics,
                availability = when (known) {
                    3 -> "available"
                    0 -> "failed"
                    else -> "partial"
                },
                observedAtUtcMs = (sampler.clock() as Number).toLong(),
            )
        } catch (e: Exception) {
            MemoryTelemetryBuckets(UNKNOWN, UNKNOWN, UNKNOWN, "failed", System.currentTimeMillis())
        }
        synchronized(sampler) { sampler.sampling = false }
        dispatcher(buckets)
    }

    private fun bucket(used: Any?, limit: Any?): String {
        val usedBytes = (used as? Number)?.toLong() ?: return UNKNOWN
        val limitBytes = (limit as? Number)?.toLong() ?: return UNKNOWN
        if (usedBytes < 0L || limitBytes <= 0L) return UNKNOWN
        val share = usedBytes.toDouble() / limitBytes
        return when {
            share < 0.5 -> "low"
            share < 0.8 -> "medium"
            else -> "high"
        }
    }

    private companion object {
        const val UNKNOWN = "unknown"
    }
}
