/*
 * Static wrappers that each forward to exactly one platform method and return its result
 * unchanged. Callers reach these APIs through single static calls instead of touching the platform
 * classes directly. The icon methods take Object and cast it to Icon, so passing anything else
 * throws ClassCastException. No wrapper checks for null, so a null argument fails inside the call.
 */
package platform.compat;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.concurrent.Executor;

public abstract class PlatformCompat {
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    /**
     * Same body as createAsyncHandler; both return a handler whose messages are asynchronous on
     * the given looper.
     */
    public static Handler createAsyncHandlerFallback(Looper looper) {
        return Handler.createAsync(looper);
    }

    /**
     * Returns the locale's ten digit strings, indexed zero to nine.
     */
    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }

    public static long getLongVersionCode(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }

    public static int getIconResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String getIconResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    /**
     * Each cutout inset getter returns a distance in pixels from that screen edge.
     */
    public static int getCutoutSafeInsetBottom(DisplayCutout cut) {
        return cut.getSafeInsetBottom();
    }

    public static int getCutoutSafeInsetLeft(DisplayCutout cut) {
        return cut.getSafeInsetLeft();
    }

    public static int getCutoutSafeInsetRight(DisplayCutout cut) {
        return cut.getSafeInsetRight();
    }

    public static int getCutoutSafeInsetTop(DisplayCutout cut) {
        return cut.getSafeInsetTop();
    }

    /**
     * The slop is in pixels, already scaled for the display density.
     */
    public static int getScaledHoverSlop(ViewConfiguration vc) {
        return vc.getScaledHoverSlop();
    }

    public static PrecomputedText.Params getTextMetricsParams(AppCompatTextView view) {
        return view.getTextMetricsParams();
    }

    public static int getIconType(Object icon) {
        return ((Icon) icon).getType();
    }

    public static Uri getIconUri(Object icon) {
        return ((Icon) icon).getUri();
    }

    public static void setFirstBaselineTop(TextView view, int top) {
        // top is in pixels, from the view's top to the baseline of the first line.
        view.setFirstBaselineToTopHeight(top);
    }

    public static void setDefaultSemanticAction(Notification.Action.Builder builder) {
        // 0 is Notification.Action.SEMANTIC_ACTION_NONE, which clears any semantic action set
        // earlier on the builder.
        builder.setSemanticAction(0);
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration vc) {
        return vc.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
