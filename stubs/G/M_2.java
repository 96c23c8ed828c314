// Stand-in for AndroidX core's ViewCompat (served only as an AAR), by its minified name:
// k(view, listener) sets the view's window-insets listener.
package G;

import android.view.View;

public final class M_2 {
    private M_2() {
    }

    public static void k(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
