// Stand-in for the Facebook SDK's FBLoginSSOLauncher: a handles the login activity's result; Facebook's
// services are not rebuilt, so it does nothing here.
package com.facebook.login;

import androidx.activity.result.ActivityResult;

public class FBLoginSSOLauncher {
    public static void a(FBLoginSSOLauncher launcher, ActivityResult result) {
    }
}
