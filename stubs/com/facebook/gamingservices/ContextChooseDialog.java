// Stand-in for the Facebook SDK's ContextChooseDialog: a handles a Graph answer; Facebook's
// services are not rebuilt, so it does nothing here.
package com.facebook.gamingservices;

import com.facebook.GraphResponse;

public class ContextChooseDialog {
    public static void a(ContextChooseDialog dialog, GraphResponse response) {
    }
}
