package watermark;

import L6.D_2;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import u9.F_2;

/**
 * Sends the exception's message to Flutter under code PROCESSING_ERROR, without logging.
 */
public final class ProcessingErrorReporter extends e9.i implements Function2 {
    public final Exception exception;
    public final MethodChannel.Result result;

    public ProcessingErrorReporter(MethodChannel.Result result, Exception exc, c9.e_2 continuation) {
        super(2, continuation);
        this.result = result;
        this.exception = exc;
    }

    @Override
    public final c9.e_2 create(Object obj, c9.e_2 completion) {
        return new ProcessingErrorReporter(this.result, this.exception, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call builds a new instance and runs it, so this object's own state is never
        // advanced.
        return ((ProcessingErrorReporter) create((F_2) p1, (c9.e_2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        d9.a_2 suspended = d9.a_2.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        D_2.s($result);
        // A null message is forwarded as is. A null exception would throw here before any reply is
        // sent.
        String message = this.exception.getMessage();
        this.result.error("PROCESSING_ERROR", message, null);
        return Unit.INSTANCE;
    }
}
