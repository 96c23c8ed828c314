/*
 * Coroutine body that answers a Flutter method-channel result with error code PROCESSING_ERROR,
 * using the stored exception's message and no details. It behaves like ProcessingErrorLogReporter
 * without the debug log line. create rebinds the stored result and exception to a new completion,
 * and invoke casts its two arguments to a scope and a continuation before running invokeSuspend
 * with Unit.
 */
package watermark;

import kotlin.ResultKt;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ProcessingErrorReporter extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final Exception exception;
    public final MethodChannel.Result result;

    public ProcessingErrorReporter(MethodChannel.Result result, Exception exc, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.result = result;
        this.exception = exc;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new ProcessingErrorReporter(this.result, this.exception, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ProcessingErrorReporter) create((CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        ResultKt.throwOnFailure($result);
        // A null message from getMessage is passed through unchanged as the error message.
        String message = this.exception.getMessage();
        this.result.error("PROCESSING_ERROR", message, null);
        return Unit.INSTANCE;
    }
}
