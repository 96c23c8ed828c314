package app.memory.pressure

/**
 * Field names match the keys of the busy-sampler reply map.
 */
data class MemoryTelemetryBuckets(
    val javaHeapBucket: String,
    val nativeHeapBucket: String,
    val graphicsBucket: String,
    val availability: String,
    val observedAtUtcMs: Long,
)
