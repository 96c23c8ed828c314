// Stand-in for the Facebook SDK's AppEventsLoggerImpl: b starts its background work; Facebook's services are not rebuilt, so
// it does nothing here.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLoggerImpl {
    public static final class Companion {
        public static void b(Context context, AppEventsLoggerImpl logger) {
        }
    }
}
