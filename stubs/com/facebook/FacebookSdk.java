// Stand-in for the Facebook SDK's FacebookSdk: b makes a Graph POST request; d (install
// publishing) and the feature switches g, f, a, c; Facebook's services are not rebuilt, so
// they do nothing here.
package com.facebook;

import android.content.Context;

import org.json.JSONObject;

public class FacebookSdk {
    public interface GraphRequestCreator {
        GraphRequest createPostRequest(AccessToken token, String graphPath, JSONObject graphObject, GraphRequest.Callback callback);
    }

    public static GraphRequest b(AccessToken token, String graphPath, JSONObject graphObject, GraphRequest.Callback callback) {
        return new GraphRequest(token, graphPath, graphObject, callback);
    }

    public static void d(Context context, String applicationId) {
    }

    public static void g(boolean enabled) {
    }

    public static void f(boolean enabled) {
    }

    public static void a(boolean enabled) {
    }

    public static void c(boolean enabled) {
    }
}
