// Stand-in for the Facebook SDK's LoginClient: a login result and its listener.
package com.facebook.login;

public class LoginClient {
    public static class Result {
    }

    public interface OnCompletedListener {
        void onCompleted(Result result);
    }
}
