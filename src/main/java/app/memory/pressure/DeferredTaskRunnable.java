/*
 * Packages one deferred callback with its handler, two argument objects and a long, then picks
 * what to run from id when it executes. With id 0 it sends a snapshot of memory telemetry to a
 * channel reply. The snapshot goes out only if the channel is still open and its sequence has not
 * moved on since the task was queued. Every other id hands the same four values to
 * FlutterFirebaseMessagingBackgroundExecutor.b unchanged.
 */
package app.memory.pressure;

import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class DeferredTaskRunnable implements Runnable {
    public final Object target;
    public final Object payload;
    public final long durationNs;
    public final int id;
    public final MethodChannel.MethodCallHandler item;
    /**
     * Fields are stored in a different order from the parameters, so item is the handler and
     * target and payload keep their argument positions.
     */
    public DeferredTaskRunnable(MethodChannel.MethodCallHandler handler, Object target, Object payload, long durationNs, int id) {
        this.id = id;
        this.item = handler;
        this.target = target;
        this.payload = payload;
        this.durationNs = durationNs;
    }

    @Override
    public final void run() {
        int i = this.id;
        final Object obj = this.item;
        final long ns = this.durationNs;
        switch (i) {
            default:
                FlutterFirebaseMessagingBackgroundExecutor.b(
                        (FlutterFirebaseMessagingBackgroundExecutor) obj,
                        (FlutterLoader) this.target,
                        (FlutterShellArgs) this.payload,
                        ns
                );
                break;
            case 0:
                final MemoryPressureChannel channel = (MemoryPressureChannel) obj;
                final MethodChannel.Result result = (MethodChannel.Result) this.target;
                final MemoryTelemetryBuckets telemetry = (MemoryTelemetryBuckets) this.payload;
                final long queuedOutput = ns;
                boolean stillCurrent;
                synchronized (channel) {
                    // Read under the channel's lock so disposed and sequence are seen together; a
                    // request queued before a newer one bumped sequence fails this test.
                    stillCurrent = !channel.disposed && queuedOutput == channel.sequence;
                }
                // When the check fails nothing is sent through result for this task.
                if (stillCurrent) {
                    // Keys are fixed strings, and each value is copied straight from the telemetry
                    // fields.
                    result.success(MapsKt.mapOf(
                            new Pair<>("javaHeapBucket", telemetry.javaHeapBucket),
                            new Pair<>("nativeHeapBucket", telemetry.nativeHeapBucket),
                            new Pair<>("graphicsBucket", telemetry.graphicsBucket),
                            new Pair<>("availability", telemetry.availability),
                            new Pair<>("observedAtUtcMs", telemetry.observedAtUtcMs)
                    ));
                    break;
                }
                break;
        }
    }
}
