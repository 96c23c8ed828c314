/*
 * Builds the sampler and RAM-tier reader from the ActivityManager system service and numbers
 * memory-pressure signals. emitSignal forwards each signal to the attached channel, or stores it
 * while no channel is set.
 */
package app.memory.pressure

import telemetry.MessageQueue
import android.app.ActivityManager
import android.content.Context
import ramtier.RamTierReader
import holders.OneSlotHolder

class MemoryPressureMonitor(
    context: Context,
) {
    val telemetrySampler: MessageQueue
    val ramTierReader: RamTierReader
    val pendingSignals = OneSlotHolder(1)
    var channel: MemoryPressureChannel? = null
    var signalCounter = 0L
    var generation = 0
    var active = false

    init {
        // getSystemService returns an untyped object, so the cast is needed.
        val activityManager = context.getSystemService(
            Context.ACTIVITY_SERVICE,
        ) as ActivityManager
        telemetrySampler = MessageQueue(activityManager)
        ramTierReader = RamTierReader(activityManager)
    }

    /**
     * Emits a memory-pressure signal with the next epoch. Without a channel the signal is kept
     * in [pendingSignals].
     */
    fun emitSignal(kind: TrimLevel) {
        // Epochs start at 1 and rise by one per signal; the counter is updated before dispatch.
        val epoch = signalCounter + 1L
        val signal = MemoryPressureSignal(
            kind = kind,
            epoch = epoch.also { signalCounter = it },
            observedAtUtcMs = System.currentTimeMillis(),
        )
        val localChannel = channel
        if (localChannel != null) {
            localChannel.dispatchSignal(signal)
        } else {
            pendingSignals.store(signal)
        }
    }

}
