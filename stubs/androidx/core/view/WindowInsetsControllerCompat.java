// Stand-in for AndroidX core's WindowInsetsControllerCompat (served only as an AAR): hands hide
// and the system bars' behaviour on to the window's android.view.WindowInsetsController.
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    public static final int BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE =
            WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE;

    private final Window window;
    private final View view;

    public WindowInsetsControllerCompat(Window window, View view) {
        this.window = window;
        this.view = view;
    }

    private WindowInsetsController controller() {
        WindowInsetsController controller = view.getWindowInsetsController();
        return controller != null ? controller : window.getInsetsController();
    }

    public void hide(int types) {
        controller().hide(types);
    }

    public void setSystemBarsBehavior(int behavior) {
        controller().setSystemBarsBehavior(behavior);
    }
}
