package watermark;

import io.flutter.plugin.common.MethodChannel;

/**
 * Pairs a path with the Flutter result that will receive its reply.
 */
public final class WatermarkRequest {
    public final String path;

    public final MethodChannel.Result result;

    public WatermarkRequest(String path, MethodChannel.Result result) {
        this.path = path;
        this.result = result;
    }
}
