package watermark;

import L6.D_2;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import u9.F_2;

/**
 * Hands the output path back to Flutter as the call's success value. The two log lines bracket the
 * reply.
 */
public final class SuccessReporter extends e9.i implements Function2 {
    public final String path;
    public final MethodChannel.Result result;

    public SuccessReporter(String str, MethodChannel.Result result, c9.e_2 continuation) {
        super(2, continuation);
        this.path = str;
        this.result = result;
    }

    @Override
    public final c9.e_2 create(Object obj, c9.e_2 completion) {
        // Copies path and result into a new instance bound to the given completion. The first
        // argument is ignored.
        return new SuccessReporter(this.path, this.result, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SuccessReporter) create((F_2) p1, (c9.e_2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        d9.a_2 suspended = d9.a_2.COROUTINE_SUSPENDED;
        // rethrows a failure passed in as the resume value
        D_2.s($result);
        String str = "About to call result.success with path: " + this.path;
        Log.d("MyVideoWatermarkPlugin", str);
        // A null path is passed through unchanged, so Flutter then receives null as the success
        // value.
        this.result.success(this.path);
        Log.d("MyVideoWatermarkPlugin", "result.success called");
        return Unit.INSTANCE;
    }
}
