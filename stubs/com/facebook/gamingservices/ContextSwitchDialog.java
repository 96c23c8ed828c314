// Stand-in for the Facebook SDK's ContextSwitchDialog: a handles a Graph answer; Facebook's
// services are not rebuilt, so it does nothing here.
package com.facebook.gamingservices;

import com.facebook.GraphResponse;

public class ContextSwitchDialog {
    public static void a(ContextSwitchDialog dialog, GraphResponse response) {
    }
}
