/*
 * Holds one telemetry sample: three bucket labels, an availability status and observation time.
 */
package app.memory.pressure

data class MemoryTelemetryBuckets(
    @JvmField val javaHeapBucket: String,
    @JvmField val nativeHeapBucket: String,
    @JvmField val graphicsBucket: String,
    @JvmField val availability: String,
    @JvmField val observedAtUtcMs: Long,
)
