// Stand-in for firebase_analytics' Flutter plugin; Analytics is not rebuilt: r keeps a user
// property (null value clears it) and completes the task.
package io.flutter.plugins.firebase.analytics;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FlutterFirebaseAnalyticsPlugin {
    public final Map<String, String> userProperties = new HashMap<>();

    public static void r(FlutterFirebaseAnalyticsPlugin plugin, String name, String value, TaskCompletionSource source) {
        synchronized (plugin.userProperties) {
            if (value == null) plugin.userProperties.remove(name);
            else plugin.userProperties.put(name, value);
        }
        source.setResult(null);
    }
}
