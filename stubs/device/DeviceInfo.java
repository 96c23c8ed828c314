// Stand-in for ExoPlayer's Util.SDK_INT: the platform's API level.
package device;

import android.os.Build;

public final class DeviceInfo {
    public static final int sdkVersion = Build.VERSION.SDK_INT;
}
