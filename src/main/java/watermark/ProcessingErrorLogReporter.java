/*
 * Coroutine body that reports a failed processing run back to Flutter: it logs a debug line, then
 * answers the method-channel result with error code PROCESSING_ERROR, the exception's message and
 * no details. WatermarkRequest.onFailed launches it on the main dispatcher, so the reply is sent
 * on the main thread. create copies the result and exception into a fresh instance bound to the
 * given completion, and invoke runs that copy's invokeSuspend with Unit.
 */
package watermark;

import kotlin.ResultKt;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ProcessingErrorLogReporter extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final Exception exception;
    public final MethodChannel.Result result;

    public ProcessingErrorLogReporter(MethodChannel.Result result, Exception exc, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.result = result;
        this.exception = exc;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new ProcessingErrorLogReporter(this.result, this.exception, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call builds a new instance through create, so the launched body never shares
        // continuation state with the object it was built from.
        return ((ProcessingErrorLogReporter) create((CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        ResultKt.throwOnFailure($result);
        Log.d("MyVideoWatermarkPlugin", "Sending failure error to Flutter");
        String message = this.exception.getMessage();
        this.result.error("PROCESSING_ERROR", message, null);
        return Unit.INSTANCE;
    }
}
