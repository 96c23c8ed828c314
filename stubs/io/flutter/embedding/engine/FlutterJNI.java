// Stand-in for Flutter's io.flutter.embedding.engine.FlutterJNI: only the observatory (VM service)
// URI that the engine publishes. A release engine publishes none (null); a debug engine sets it.
package io.flutter.embedding.engine;

public class FlutterJNI {
    private static String observatoryUri;

    public static String getObservatoryUri() {
        return observatoryUri;
    }

    public static void setObservatoryUri(String uri) {
        observatoryUri = uri;
    }
}
