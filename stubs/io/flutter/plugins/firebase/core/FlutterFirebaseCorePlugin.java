// Stand-in for firebase_core's Flutter plugin; Firebase is not rebuilt: k keeps an app's options
// under its name and answers them, m removes the app.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterFirebaseCorePlugin {
    public static final Map<String, GeneratedAndroidFirebaseCore.CoreFirebaseOptions> apps = new ConcurrentHashMap<>();

    public static void k(FlutterFirebaseCorePlugin plugin, GeneratedAndroidFirebaseCore.CoreFirebaseOptions options, String appName, TaskCompletionSource source) {
        apps.put(appName, options);
        source.setResult(options);
    }

    public static void m(TaskCompletionSource source, String appName) {
        apps.remove(appName);
        source.setResult(null);
    }
}
