/*
 * Seven plugins are created and added to the given engine in the order listed, and the private
 * constructor leaves the static registerWith as the only way to use the class.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** The app's plugin registrant: adds each of the app's Flutter plugins to the engine. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    /**
     * Each call builds fresh plugin objects, so a second engine gets its own instances.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new app.dynamiclinks.DynamicLinksPlugin());
        flutterEngine.getPlugins().add(new app.http.DioAdapterPlugin());
        flutterEngine.getPlugins().add(new app.lifecycle.flutter.GuruApplifecycleFlutterPlugin());
        flutterEngine.getPlugins().add(new app.platform.PlatformDataPlugin());
        flutterEngine.getPlugins().add(new guru.analytics.flutter.GuruAnalyticsPlugin());
        flutterEngine.getPlugins().add(new splash.NoOpFlutterPlugin());
        flutterEngine.getPlugins().add(new watermark.WatermarkPlugin());
    }
}
