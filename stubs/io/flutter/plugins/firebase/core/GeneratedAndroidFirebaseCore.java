// Stand-in for firebase_core's generated Pigeon classes: the options an app is made with.
package io.flutter.plugins.firebase.core;

public class GeneratedAndroidFirebaseCore {
    public static final class CoreFirebaseOptions {
        public String apiKey;
        public String appId;
        public String projectId;
    }
}
