// Stand-in for cloud_firestore's generated Pigeon classes, as the plugin's callers name them.
package io.flutter.plugins.firebase.firestore;

public class GeneratedAndroidFirebaseFirestore {
    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }

    public static final class FirestorePigeonFirebaseApp {
        public String appName;
    }

    public static final class PigeonGetOptions {
    }

    public enum AggregateSource {
        SERVER
    }
}
