/*
 * Coroutine body that fails a Flutter method-channel result with code WATERMARK_ERROR, a fixed
 * message about the watermark bitmap, and no details. Unlike the other reporters it holds only the
 * result, since its message does not depend on an exception. create binds that result to a new
 * completion, and invoke runs the fresh instance with Unit.
 */
package watermark;

import kotlin.ResultKt;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class WatermarkBitmapErrorReporter extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final MethodChannel.Result result;

    public WatermarkBitmapErrorReporter(MethodChannel.Result result, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.result = result;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new WatermarkBitmapErrorReporter(this.result, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((WatermarkBitmapErrorReporter) create((CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        ResultKt.throwOnFailure($result);
        // The message is constant, so the caller learns only that bitmap creation failed, not why.
        this.result.error("WATERMARK_ERROR", "Failed to create watermark bitmap", null);
        return Unit.INSTANCE;
    }
}
