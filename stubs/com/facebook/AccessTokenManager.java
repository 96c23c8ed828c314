// Stand-in for the Facebook SDK's AccessTokenManager: e refreshes the token; Facebook's services are not rebuilt, so
// it does nothing here.
package com.facebook;

public class AccessTokenManager {
    public static void e(AccessTokenManager manager, AccessToken.AccessTokenRefreshCallback callback) {
    }
}
