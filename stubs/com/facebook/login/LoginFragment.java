// Stand-in for the Facebook SDK's LoginFragment: i hands an activity result to its callback; j
// handles a login result, which does nothing here (Facebook login is not rebuilt).
package com.facebook.login;

import androidx.activity.result.ActivityResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LoginFragment {
    public static void i(Function1<ActivityResult, Unit> callback, ActivityResult result) {
        callback.invoke(result);
    }

    public static void j(LoginFragment fragment, LoginClient.Result result) {
    }
}
