// Stand-in for AndroidX core's WindowInsetsCompat (served only as an AAR): only the inset types'
// systemBars(), the framework's value.
package androidx.core.view;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public static final class Type {
        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }
    }
}
