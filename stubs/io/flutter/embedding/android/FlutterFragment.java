// Stand-in for Flutter's io.flutter.embedding.android.FlutterFragment. On attach it makes a new
// FlutterEngine, attaches it to the activity and calls configureFlutterEngine; its view is a plain
// FrameLayout (nothing is rendered); onFlutterUiDisplayed runs when the engine reports its first
// frame. The activity's forwarded calls go where Flutter sends them: back and new intents to the
// navigation channel, trim-memory to the system channel, permission results to the plugins.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.util.Collections;

/**
 * Makes a new FlutterEngine on each attach. onAttach binds the engine's plugins to the activity
 * and hooks the first-frame listener before configureFlutterEngine runs, and onDetach always
 * destroys that engine.
 */
public class FlutterFragment extends Fragment {
    private FlutterEngine flutterEngine;

    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private TransparencyMode transparencyMode = TransparencyMode.transparent;

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public NewEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle arguments = new Bundle();
                arguments.putString("flutterview_transparency_mode", transparencyMode.name());
                fragment.setArguments(arguments);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        flutterEngine = new FlutterEngine(context);
        flutterEngine.getPlugins().attachToActivity(getActivity());
        flutterEngine.addUiDisplayListener(this::onFlutterUiDisplayed);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Flutter returns a FlutterView that renders the Dart UI; this stub returns an empty
        // FrameLayout.
        return new FrameLayout(getContext());
    }

    @Override
    public void onDetach() {
        flutterEngine.destroy();
        super.onDetach();
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void onFlutterUiDisplayed() {
    }

    public void onFlutterUiNoLongerDisplayed() {
    }

    /**
     * Empty here, whereas Flutter forwards activity results to the attached plugins' listeners.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
        flutterEngine.getDartExecutor().send("flutter/navigation", new MethodCall("popRoute", null), null);
    }

    public void onNewIntent(Intent intent) {
        if (intent.getData() != null) {
            flutterEngine.getDartExecutor().send("flutter/navigation", new MethodCall("pushRouteInformation",
                    Collections.singletonMap("location", intent.getData().toString())), null);
        }
    }

    public void onPostResume() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        flutterEngine.getPlugins().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onTrimMemory(int level) {
        if (level >= 10) {
            flutterEngine.getDartExecutor().send("flutter/system",
                    Collections.singletonMap("type", "memoryPressure"), null);
        }
    }

    /**
     * Empty here, whereas Flutter passes the user-leave hint on to the attached plugins.
     */
    public void onUserLeaveHint() {
    }
}
