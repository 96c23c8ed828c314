// Stand-in for the Facebook SDK's AppEventQueue: d queues an event, a flushes a session state; Facebook's services are not rebuilt, so
// they do nothing here.
package com.facebook.appevents;

public class AppEventQueue {
    public static void d(AccessTokenAppIdPair pair, AppEvent event) {
    }

    public static void a(AccessTokenAppIdPair pair, SessionEventsState state) {
    }
}
