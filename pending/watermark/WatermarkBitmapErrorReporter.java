package watermark;

import L6.D_2;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import u9.F_2;

/**
 * Reports a bitmap-creation failure to Flutter. It carries no exception, so the code and message
 * never vary.
 */
public final class WatermarkBitmapErrorReporter extends e9.i implements Function2 {
    public final MethodChannel.Result result;

    public WatermarkBitmapErrorReporter(MethodChannel.Result result, c9.e_2 continuation) {
        super(2, continuation);
        this.result = result;
    }

    @Override
    public final c9.e_2 create(Object obj, c9.e_2 completion) {
        return new WatermarkBitmapErrorReporter(this.result, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call builds a fresh instance through create and runs that one, so this object's own
        // state is never advanced.
        return ((WatermarkBitmapErrorReporter) create((F_2) p1, (c9.e_2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        d9.a_2 suspended = d9.a_2.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        D_2.s($result);
        // This must be the only reply sent on this result, since a Flutter result accepts one
        // reply.
        this.result.error("WATERMARK_ERROR", "Failed to create watermark bitmap", null);
        return Unit.INSTANCE;
    }
}
