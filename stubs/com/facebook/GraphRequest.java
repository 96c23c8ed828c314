// Stand-in for the Facebook SDK's GraphRequest: a Graph API POST (token, path, JSON body,
// callback) and its batch runner a, which sends nothing here (no Graph API).
package com.facebook;

import org.json.JSONObject;

import java.util.ArrayList;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public static final class Companion {
        public static void a(ArrayList<GraphRequest> requests, GraphRequestBatch batch) {
        }
    }

    public final AccessToken accessToken;
    public final String graphPath;
    public final JSONObject graphObject;
    public final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.callback = callback;
    }
}
