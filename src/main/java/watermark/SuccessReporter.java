/*
 * Coroutine body that delivers a finished output path to Flutter: it logs the path, calls success
 * on the method-channel result with it, then logs that the call returned.
 * WatermarkRequest.onCompleted launches it on the main dispatcher with the request's path. create
 * copies the path and result into an instance tied to the given completion, and invoke runs that
 * copy with Unit as the resume value.
 */
package watermark;

import kotlin.ResultKt;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SuccessReporter extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final String path;
    public final MethodChannel.Result result;

    public SuccessReporter(String str, MethodChannel.Result result, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.path = str;
        this.result = result;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new SuccessReporter(this.path, this.result, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SuccessReporter) create((CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        ResultKt.throwOnFailure($result);
        String str = "About to call result.success with path: " + this.path;
        Log.d("MyVideoWatermarkPlugin", str);
        this.result.success(this.path);
        // Logged only after success returns, so if this line is absent from the log, the success
        // call threw.
        Log.d("MyVideoWatermarkPlugin", "result.success called");
        return Unit.INSTANCE;
    }
}
