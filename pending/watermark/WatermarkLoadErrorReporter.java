package watermark;

import L6.D_2;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import u9.F_2;

/**
 * Reports a failed watermark image load to Flutter, prefixing the exception message with fixed
 * text.
 */
public final class WatermarkLoadErrorReporter extends e9.i implements Function2 {
    public final Exception exception;
    public final MethodChannel.Result result;

    public WatermarkLoadErrorReporter(MethodChannel.Result result, Exception exc, c9.e_2 continuation) {
        super(2, continuation);
        this.result = result;
        this.exception = exc;
    }

    @Override
    public final c9.e_2 create(Object obj, c9.e_2 completion) {
        return new WatermarkLoadErrorReporter(this.result, this.exception, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((WatermarkLoadErrorReporter) create((F_2) p1, (c9.e_2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        d9.a_2 suspended = d9.a_2.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        D_2.s($result);
        // Concatenation turns a null message into the text "null", e.g. "Failed to load watermark
        // image: null". A null exception throws before replying.
        String str = "Failed to load watermark image: " + this.exception.getMessage();
        this.result.error("WATERMARK_ERROR", str, null);
        return Unit.INSTANCE;
    }
}
