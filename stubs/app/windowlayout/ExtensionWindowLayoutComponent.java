// Stand-in for the device's window extension (the vendor's window layout component): it keeps
// the activities registered for layout updates and reports a registered activity's layout change
// to the callback set on it. No real display features exist here.
package app.windowlayout;

import android.app.Activity;
import android.os.IBinder;

import app.layoutadapter.LayoutChangeListenerAdapter;
import app.layoutinfo.WindowLayoutInfo;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

public class ExtensionWindowLayoutComponent {
    private volatile LayoutChangeListenerAdapter callback;
    public final Map<Activity, IBinder> registered = Collections.synchronizedMap(new HashMap<>());

    public void setExtensionCallback(LayoutChangeListenerAdapter callback) {
        this.callback = callback;
    }

    public void registerTokenListener(IBinder token, Activity activity) {
        registered.put(activity, token);
    }

    public void removeWindowLayoutInfoListener(Activity activity) {
        registered.remove(activity);
    }

    /** The device reports a new layout for an activity's window. */
    public void reportLayout(Activity activity, WindowLayoutInfo info) {
        LayoutChangeListenerAdapter cb = callback;
        if (cb != null && registered.containsKey(activity)) cb.onLayoutChanged(activity, info);
    }
}
