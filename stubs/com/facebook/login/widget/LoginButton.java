// Stand-in for the Facebook SDK's LoginButton: b and c apply fetched settings; Facebook's services are not rebuilt, so
// they do nothing here.
package com.facebook.login.widget;

import com.facebook.internal.FetchedAppSettings;

public class LoginButton {
    public static void b(LoginButton button, FetchedAppSettings settings) {
    }

    public static void c(String applicationId, LoginButton button) {
    }
}
