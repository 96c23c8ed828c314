// Stand-in for firebase_dynamic_links' Flutter plugin; the links service is not rebuilt: c fails
// the task saying so.
package io.flutter.plugins.firebase.dynamiclinks;

import com.google.android.gms.tasks.TaskCompletionSource;
import links.LinkData;

public class FlutterFirebaseDynamicLinksPlugin {
    public static void c(FlutterFirebaseDynamicLinksPlugin plugin, String method, LinkData link, TaskCompletionSource source) {
        source.setException(new UnsupportedOperationException("Dynamic links are not available here"));
    }
}
