// Stand-in for AndroidX core's WindowInsetsControllerCompat implementation (served only as an AAR),
// by its minified name: j() hides the system bars, u() lets a swipe show them for a moment.
package c5;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public class p_2 {
    private final Window window;
    private final View view;

    public p_2(Window window, View view) {
        this.window = window;
        this.view = view;
    }

    private WindowInsetsController controller() {
        WindowInsetsController controller = view.getWindowInsetsController();
        return controller != null ? controller : window.getInsetsController();
    }

    public void j() {
        controller().hide(WindowInsets.Type.systemBars());
    }

    public void u() {
        controller().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
