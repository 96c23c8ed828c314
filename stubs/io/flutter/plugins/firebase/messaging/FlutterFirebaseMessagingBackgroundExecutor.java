// Stand-in for firebase_messaging's background executor (the Flutter plugin, not served as a jar):
// the background Dart isolate is not started here; b() only keeps what it was given.
package io.flutter.plugins.firebase.messaging;

import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.loader.FlutterLoader;

public class FlutterFirebaseMessagingBackgroundExecutor {
    public FlutterLoader loader;
    public FlutterShellArgs shellArgs;
    public long callbackHandle;

    public static void b(FlutterFirebaseMessagingBackgroundExecutor executor, FlutterLoader loader,
                         FlutterShellArgs shellArgs, long callbackHandle) {
        executor.loader = loader;
        executor.shellArgs = shellArgs;
        executor.callbackHandle = callbackHandle;
    }
}
