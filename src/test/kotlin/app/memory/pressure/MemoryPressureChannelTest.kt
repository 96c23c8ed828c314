/*
 * Tests how memory pressure signals and queries cross the method channel to Dart. A
 * MemoryPressureMonitor owns the sampler and RAM tier reader that every channel here is built
 * from, and it keeps a signal in pendingSignals while no channel is set. A channel in turn holds
 * signals until Dart calls setDartReady, then sends each as onMemorySignal with a rising epoch.
 * The tests also cover the RAM tier cut points, telemetry replies delivered through the main
 * looper, the immediate answer of a busy sampler, and dispose handing a held signal back.
 */
package app.memory.pressure

import android.app.ActivityManager
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MemoryPressureChannelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val executor = DartExecutor()
    private val monitor = MemoryPressureMonitor(context)

    /**
     * Building a channel registers its handler on CHANNEL, which dispose removes again.
     */
    private fun channel() = MemoryPressureChannel(executor, monitor.telemetrySampler, monitor.ramTierReader)

    /**
     * This helper drains no looper, so it only suits methods that answer before sendFromDart
     * returns.
     */
    private fun call(method: String, args: Any? = null): MethodChannel.Reply? {
        var answer: MethodChannel.Reply? = null
        executor.sendFromDart(CHANNEL, MethodCall(method, args)) { answer = it as MethodChannel.Reply }
        return answer
    }

    private fun signalsToDart() = executor.sentToDart.map { it.message as MethodCall }
        .filter { it.method == "onMemorySignal" }.map { it.arguments as Map<*, *> }

    @Test
    fun heldSignalReachesDartOnceWhenReady() {
        val channel = channel()
        monitor.channel = channel
        // The channel is set but Dart is not ready yet, so the signal is held and nothing is sent.
        monitor.emitSignal(TrimLevel.RUNNING_LOW)
        assertTrue(signalsToDart().isEmpty())

        // A setDartReady envelope without the ready key is refused with malformed_envelope. The
        // well-formed call answers true and flushes the held signal with epoch 1.
        assertEquals("malformed_envelope", call("setDartReady", emptyMap<String, Any>())!!.code)
        assertEquals(true, call("setDartReady", mapOf("ready" to true))!!.value)
        assertEquals(listOf("running_low"), signalsToDart().map { it["kind"] })
        assertEquals(1L, signalsToDart()[0]["epoch"])

        // A repeated ready call does not resend the delivered signal. The next signal gets epoch
        // 2, so epochs keep counting across deliveries.
        call("setDartReady", mapOf("ready" to true))
        monitor.emitSignal(TrimLevel.COMPLETE)
        assertEquals(listOf(1L, 2L), signalsToDart().map { it["epoch"] })
    }

    @Test
    fun signalWithoutChannelIsHeldAndDisposeHandsItBack() {
        monitor.emitSignal(TrimLevel.MODERATE)
        assertEquals(TrimLevel.MODERATE, (monitor.pendingSignals.payload as MemoryPressureSignal).kind)

        val channel = channel()
        channel.dispatchSignal(monitor.pendingSignals.payload as MemoryPressureSignal)
        // The new channel is not ready, so it holds the dispatched signal. Dispose returns it
        // once, a second dispose returns null, and the handler is gone.
        assertEquals(TrimLevel.MODERATE, channel.dispose()!!.kind)
        assertNull(channel.dispose())
        assertFalse(executor.hasHandler(CHANNEL))
    }

    @Test
    fun ramTierFollowsLowRamFlagAndMemoryCuts() {
        channel()
        val manager = context.getSystemService(ActivityManager::class.java)
        fun tier(totalGiB: Long, lowRam: Boolean = false): Any? {
            shadowOf(manager).setIsLowRamDevice(lowRam)
            // Sizes are given in GiB and shifted left by 30 to get bytes. For example, tier(4)
            // sets totalMem to 4294967296.
            shadowOf(manager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = totalGiB shl 30 })
            return call("readRamTier")!!.value
        }
        // Read in order: 3 GiB is low, 4 is medium and 8 is high. 16 GiB with the low-RAM flag is
        // still low, so the flag outranks size, and 0 GiB is low.
        assertEquals(listOf("low", "medium", "high", "low", "low"),
            listOf(tier(3), tier(4), tier(8), tier(16, lowRam = true), tier(0)))
        assertEquals("notImplemented", call("unknown")!!.kind)
    }

    @Test
    fun telemetryRepliesOnMainThreadAndBusySamplerAnswersAtOnce() {
        val channel = channel()
        var reply: MethodChannel.Reply? = null
        executor.sendFromDart(CHANNEL, MethodCall("sampleTelemetryBuckets", null)) { reply = it as MethodChannel.Reply }
        val deadline = System.currentTimeMillis() + 5000
        // The reply arrives through the main looper rather than within sendFromDart. The loop
        // therefore idles the looper every 10 ms for up to 5 s until the reply lands.
        while (reply == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val buckets = reply!!.value as Map<*, *>
        assertEquals(setOf("javaHeapBucket", "nativeHeapBucket", "graphicsBucket", "availability", "observedAtUtcMs"), buckets.keys)
        assertTrue(buckets["javaHeapBucket"] in setOf("low", "medium", "high"))

        // While sampling is set, the sampler counts as busy and the call answers at once, with no
        // looper drain, giving unknown buckets and availability failed.
        monitor.telemetrySampler.sampling = true
        val busy = call("sampleTelemetryBuckets")!!.value as Map<*, *>
        assertEquals(listOf("unknown", "failed"), listOf(busy["javaHeapBucket"], busy["availability"]))
        monitor.telemetrySampler.sampling = false

        var late: MethodChannel.Reply? = null
        executor.sendFromDart(CHANNEL, MethodCall("sampleTelemetryBuckets", null)) { late = it as MethodChannel.Reply }
        // Disposing while a sample is in flight drops its reply: even after 200 ms and a drained
        // looper, late stays null.
        channel.dispose()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(late)
    }

    private companion object {
        const val CHANNEL = "affiny/stability/memory_pressure"
    }
}
