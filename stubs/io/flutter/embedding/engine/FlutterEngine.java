// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine. No Dart runs: the engine holds
// the DartExecutor (the messenger through which a test plays the Dart side), the plugin registry,
// which attaches plugins to the engine and, while an activity is attached, to the activity, and
// the "Flutter UI displayed" listeners that renderFirstFrame() calls as the renderer would.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one DartExecutor, the plugin registry bound to it, and the first-frame listeners; destroy
 * detaches the plugins from the activity and then from the engine.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins;
    private final List<Runnable> uiDisplayListeners = new ArrayList<>();

    /**
     * Flutter's engine registers the app's generated plugins when it is built, by default; this
     * one starts with none, so a caller must add them, for example through
     * GeneratedPluginRegister.
     */
    public FlutterEngine(Context context) {
        plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public void addUiDisplayListener(Runnable listener) {
        uiDisplayListeners.add(listener);
    }

    /** What the renderer reports once Dart has drawn its first frame. */
    public void renderFirstFrame() {
        for (Runnable listener : new ArrayList<>(uiDisplayListeners)) listener.run();
    }

    public void destroy() {
        plugins.detachFromActivity();
        plugins.removeAll();
    }

    public static final class Plugins implements ActivityPluginBinding {
        private final FlutterPlugin.FlutterPluginBinding binding;
        private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
        private Activity activity;

        Plugins(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) return;
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(this);
            }
        }

        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }

        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        void removeAll() {
            for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) plugin.onDetachedFromEngine(binding);
            plugins.clear();
        }

        /**
         * Flutter detaches any activity that is already attached before it attaches a new one;
         * this stub just replaces it, so a second call reaches onAttachedToActivity again without
         * onDetachedFromActivity.
         */
        public void attachToActivity(Activity activity) {
            this.activity = activity;
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(this);
            }
        }

        public void detachFromActivity() {
            if (activity == null) return;
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
            }
            permissionListeners.clear();
            activity = null;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }

        /** Hands a permission result to the listeners until one handles it. */
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (PluginRegistry.RequestPermissionsResultListener listener : new ArrayList<>(permissionListeners)) {
                if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) return true;
            }
            return false;
        }
    }
}
