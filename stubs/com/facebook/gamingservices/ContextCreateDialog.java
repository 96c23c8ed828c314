// Stand-in for the Facebook SDK's ContextCreateDialog: a handles a Graph answer; Facebook's
// services are not rebuilt, so it does nothing here.
package com.facebook.gamingservices;

import com.facebook.GraphResponse;

public class ContextCreateDialog {
    public static void a(ContextCreateDialog dialog, GraphResponse response) {
    }
}
