// Stand-in for cloud_firestore's Flutter plugin; the Firestore server is not rebuilt: reads and
// aggregations answer an error saying so, G completes at once, P keeps the logging switch.
package io.flutter.plugins.firebase.firestore;

import com.google.android.gms.tasks.TaskCompletionSource;
import query.AggregateRequest;

import java.util.List;

public class FlutterFirebaseFirestorePlugin {
    public static volatile Boolean loggingEnabled;

    private static Exception unavailable() {
        return new UnsupportedOperationException("Firestore is not available here");
    }

    public static void Q(GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp app, String path,
                         GeneratedAndroidFirebaseFirestore.Result result, GeneratedAndroidFirebaseFirestore.PigeonGetOptions options) {
        result.error(unavailable());
    }

    public static void M(AggregateRequest request, GeneratedAndroidFirebaseFirestore.AggregateSource source, List fields,
                         GeneratedAndroidFirebaseFirestore.Result result) {
        result.error(unavailable());
    }

    public static void G(FlutterFirebaseFirestorePlugin plugin, TaskCompletionSource source) {
        source.setResult(null);
    }

    public static void P(Boolean enabled, GeneratedAndroidFirebaseFirestore.Result result) {
        loggingEnabled = enabled;
        result.success(null);
    }
}
