// Stand-in for the Facebook SDK's AccessToken: a token and its refresh callback.
package com.facebook;

public class AccessToken {
    public interface AccessTokenRefreshCallback {
    }

    public final String token;

    public AccessToken(String token) {
        this.token = token;
    }
}
