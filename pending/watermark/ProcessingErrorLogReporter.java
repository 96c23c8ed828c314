package watermark;

import L6.D_2;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import u9.F_2;

/**
 * Sends the same reply as ProcessingErrorReporter, with a debug log line written before the error
 * goes out.
 */
public final class ProcessingErrorLogReporter extends e9.i implements Function2 {
    public final Exception exception;
    public final MethodChannel.Result result;

    public ProcessingErrorLogReporter(MethodChannel.Result result, Exception exc, c9.e_2 continuation) {
        super(2, continuation);
        this.result = result;
        this.exception = exc;
    }

    @Override
    public final c9.e_2 create(Object obj, c9.e_2 completion) {
        return new ProcessingErrorLogReporter(this.result, this.exception, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ProcessingErrorLogReporter) create((F_2) p1, (c9.e_2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        d9.a_2 suspended = d9.a_2.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        D_2.s($result);
        Log.d("MyVideoWatermarkPlugin", "Sending failure error to Flutter");
        // getMessage may return null, which is then sent as a null message. A null exception field
        // would throw here before any reply.
        String message = this.exception.getMessage();
        this.result.error("PROCESSING_ERROR", message, null);
        return Unit.INSTANCE;
    }
}
