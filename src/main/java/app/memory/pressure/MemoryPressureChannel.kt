/*
 * Connects memory-pressure events and queries between Android and Dart over one Flutter method
 * channel. A signal dispatched before Dart reports ready waits in pendingSignal and is sent when
 * setDartReady(true) arrives. dispose stops handling, bumps the sequence and returns any unsent
 * signal. Dart can also request a RAM tier, or start an asynchronous telemetry sample whose reply
 * goes back through SampleDispatcher. Wherever both locks are held, the channel object is locked
 * before pendingSignal.
 */
package app.memory.pressure

import telemetry.MessageQueue
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import ramtier.RamTierReader
import holders.OneSlotHolder

class MemoryPressureChannel(
    executor: DartExecutor,
    val telemetrySampler: MessageQueue,
    val ramTierReader: RamTierReader,
) : MethodChannel.MethodCallHandler {
    /**
     * Handler bound to the main looper; SampleDispatcher posts sample replies through it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val channel: MethodChannel =
        MethodChannel(executor, CHANNEL_NAME)
    /**
     * Holds a signal that arrived before Dart was ready; it is read and cleared under its own
     * lock.
     */
    val pendingSignal = OneSlotHolder(1)
    var dartReady = false
    @JvmField var disposed = false
    /**
     * Bumped by dispose; a sample request captures it, so a request started before dispose holds a
     * smaller value than the current sequence.
     */
    @JvmField var sequence = 0L

    init {
        channel.setMethodCallHandler(this)
    }

    @Synchronized
    fun dispose(): MemoryPressureSignal? {
        // Repeat calls return null, so a pending signal is handed out at most once.
        if (disposed) return null
        disposed = true
        sequence += 1L
        dartReady = false
        channel.setMethodCallHandler(null)
        val pending = synchronized(pendingSignal) {
            (pendingSignal.value as MemoryPressureSignal?).also { pendingSignal.value = null }
        }
        return pending
    }

    @Synchronized
    fun dispatchSignal(signal: MemoryPressureSignal) {
        if (disposed) return
        // Until Dart reports ready, the signal is stored instead of sent, and setDartReady(true)
        // sends it later.
        if (!dartReady) {
            pendingSignal.store(signal)
            return
        }
        channel.invokeMethod("onMemorySignal", signal.toMap())
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (disposed) {
            result.error("disposed", "Memory pressure channel is disposed.", null)
            return
        }
        when (call.method) {
            "setDartReady" -> synchronized(this) {
                val ready = call.argument<Boolean>("ready")
                if (ready == null) {
                    result.error("malformed_envelope", "Missing ready flag.", null)
                    return
                }
                dartReady = ready
                // Only a true flag flushes the stored signal; false makes later signals wait
                // again.
                if (dartReady) {
                    synchronized(pendingSignal) {
                        (pendingSignal.value as MemoryPressureSignal?).also {
                            pendingSignal.value = null
                        }
                    }?.let {
                        channel.invokeMethod("onMemorySignal", it.toMap())
                    }
                }
                result.success(true)
            }
            // Tiers split total memory at 4 GiB and 8 GiB.
            "readRamTier" -> result.success(
                runCatching {
                    // A low-RAM report wins; otherwise total bytes choose, e.g. 6_442_450_944
                    // gives medium, while zero, negative values or any thrown exception give low.
                    when {
                        ramTierReader.lowRamProbe.invoke() as Boolean -> "low"
                        else -> when ((ramTierReader.totalMemoryProbe.invoke() as Number).toLong()) {
                            in 1L until 4_294_967_296L -> "low"
                            in 4_294_967_296L until 8_589_934_592L -> "medium"
                            in 8_589_934_592L..Long.MAX_VALUE -> "high"
                            else -> "low"
                        }
                    }
                }.getOrDefault("low"),
            )
            "sampleTelemetryBuckets" -> {
                val capturedEpoch = synchronized(this) { sequence }
                val dispatcher = SampleDispatcher(this, result, capturedEpoch)
                synchronized(telemetrySampler) {
                    // Only one sample runs at a time; the flag is checked and set under the
                    // sampler's lock.
                    if (!telemetrySampler.sampling) {
                        telemetrySampler.sampling = true
                        (telemetrySampler.executor as ExecutorService).execute(
                            SampleTask(0, telemetrySampler, dispatcher),
                        )
                        // Returns without replying; the dispatcher answers later.
                        return
                    }
                }
                // A sample was already in progress, so this request gets an immediate failed reply
                // with unknown buckets.
                result.success(
                    mapOf(
                        "javaHeapBucket" to "unknown",
                        "nativeHeapBucket" to "unknown",
                        "graphicsBucket" to "unknown",
                        "availability" to "failed",
                        "observedAtUtcMs" to System.currentTimeMillis(),
                    ),
                )
            }
            else -> result.notImplemented()
        }
    }

    private companion object {
        const val CHANNEL_NAME =
            "affiny/stability/memory_pressure"
    }
}
