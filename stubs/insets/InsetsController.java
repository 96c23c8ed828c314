// Stand-in for AndroidX core's WindowInsetsControllerCompat (served only as an AAR): built on a
// window and its view, payload is its implementation (c5.p_2).
package insets;

import android.view.View;
import android.view.Window;

import c5.p_2;

public class InsetsController {
    public final Object payload;

    public InsetsController(Window window, View view) {
        this.payload = new p_2(window, view);
    }
}
