// Stand-in for the Facebook SDK's CodelessLoggingEventListener: a logs a codeless event; Facebook's services are not rebuilt, so
// it does nothing here.
package com.facebook.appevents.codeless;

import android.os.Bundle;

public class CodelessLoggingEventListener {
    public static void a(Bundle parameters, String eventName) {
    }
}
