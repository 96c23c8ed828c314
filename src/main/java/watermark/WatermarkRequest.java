package watermark;

import io.flutter.plugin.common.MethodChannel;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Pairs a path with the Flutter result that will receive its reply. As the video composer's
 * listener it answers on the main thread: the output path on completion, PROCESSING_ERROR on failure.
 */
public final class WatermarkRequest implements h3.e_2.Listener {
    public final String path;

    public final MethodChannel.Result result;

    public WatermarkRequest(String path, MethodChannel.Result result) {
        this.path = path;
        this.result = result;
    }

    @Override
    public void onCompleted() {
        launchOnMain(new SuccessReporter(path, result, null));
    }

    @Override
    public void onFailed(Exception exception) {
        launchOnMain(new ProcessingErrorLogReporter(result, exception, null));
    }

    private static void launchOnMain(Function2<Object, Object, Object> body) {
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, body);
    }
}
