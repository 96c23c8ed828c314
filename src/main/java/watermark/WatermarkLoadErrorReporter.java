/*
 * Coroutine body that fails a Flutter method-channel result with code WATERMARK_ERROR, prefixing
 * the stored exception's message with a fixed load-failure text. It uses the same code as
 * WatermarkBitmapErrorReporter, so Flutter can tell the two apart only by the message. create
 * copies the result and exception into an instance bound to the completion, and invoke runs it
 * with Unit as the resume value.
 */
package watermark;

import kotlin.ResultKt;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class WatermarkLoadErrorReporter extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final Exception exception;
    public final MethodChannel.Result result;

    public WatermarkLoadErrorReporter(MethodChannel.Result result, Exception exc, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.result = result;
        this.exception = exc;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new WatermarkLoadErrorReporter(this.result, this.exception, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((WatermarkLoadErrorReporter) create((CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        ResultKt.throwOnFailure($result);
        // String concatenation turns a null exception message into the text "null", so the error
        // message here is never null.
        String str = "Failed to load watermark image: " + this.exception.getMessage();
        this.result.error("WATERMARK_ERROR", str, null);
        return Unit.INSTANCE;
    }
}
