/*
 * Hands a finished telemetry sample to the main thread, posting a runnable that carries the
 * channel, result, sample and request epoch.
 */
package app.memory.pressure

import io.flutter.plugin.common.MethodChannel

class SampleDispatcher(
    val channel: MemoryPressureChannel,
    val result: MethodChannel.Result,
    val epoch: Long,
) : (MemoryTelemetryBuckets) -> Unit {
    override fun invoke(sample: MemoryTelemetryBuckets) {
        channel.mainHandler.post(
            DeferredTaskRunnable(channel, result, sample, epoch, 0))
    }
}
