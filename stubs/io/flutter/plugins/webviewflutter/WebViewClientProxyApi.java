// Stand-in for webview_flutter's WebViewClient proxies: Dart's side is not reached here, so each
// callback is kept, by name with its arguments, in the order it came.
package io.flutter.plugins.webviewflutter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebViewClientProxyApi {
    public static class Forwarder {
        public final List<List<Object>> forwarded = new ArrayList<>();

        synchronized void forward(Object... callback) {
            forwarded.add(Arrays.asList(callback));
        }
    }

    /**
     * Unlike the plugin's class, which extends AndroidX WebViewClientCompat and overrides each
     * callback, this one only records what it is handed.
     */
    public static class WebViewClientCompatImpl extends Forwarder {
        public static void t(WebViewClientCompatImpl c, Object view, Object dontResend, Object resend) {
            c.forward("onFormResubmission", view, dontResend, resend);
        }

        public static void h(WebViewClientCompatImpl c, Object view, Object handler, Object error) {
            c.forward("onReceivedSslError", view, handler, error);
        }

        public static void u(WebViewClientCompatImpl c, Object view, Object request, Object error) {
            c.forward("onReceivedError", view, request, error);
        }

        public static void r(WebViewClientCompatImpl c, Object view, Object request, Object response) {
            c.forward("onReceivedHttpError", view, request, response);
        }
    }

    /**
     * Unlike the plugin's class, which extends Android's WebViewClient, this shares Forwarder with
     * the compat variant and records the same callback names.
     */
    public static class WebViewClientImpl extends Forwarder {
        public static void c(WebViewClientImpl c, Object view, Object dontResend, Object resend) {
            c.forward("onFormResubmission", view, dontResend, resend);
        }

        public static void n(WebViewClientImpl c, Object view, Object handler, Object error) {
            c.forward("onReceivedSslError", view, handler, error);
        }

        public static void r(WebViewClientImpl c, Object view, Object request, Object error) {
            c.forward("onReceivedError", view, request, error);
        }

        public static void l(WebViewClientImpl c, Object view, Object request, Object response) {
            c.forward("onReceivedHttpError", view, request, response);
        }
    }
}
