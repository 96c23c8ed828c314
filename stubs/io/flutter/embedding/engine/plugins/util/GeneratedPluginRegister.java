// Stand-in for Flutter's io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister: finds the
// app's generated registrant (io.flutter.plugins.GeneratedPluginRegistrant) and lets it register
// the app's plugins on the engine.
package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegister {
    private GeneratedPluginRegister() {
    }

    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            android.util.Log.e("GeneratedPluginRegister", "Plugins could not be registered", e);
        }
    }
}
