// Stand-in for firebase_auth's Flutter plugin; sign-in is not rebuilt: M completes at once.
package io.flutter.plugins.firebase.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FlutterFirebaseAuthPlugin {
    public static void M(FlutterFirebaseAuthPlugin plugin, TaskCompletionSource source) {
        source.setResult(null);
    }
}
