// Stand-in for the Facebook SDK's suggested-events click listener; no prediction model runs here,
// so a click predicts no event.
package com.facebook.appevents.suggestedevents;

import org.json.JSONObject;

public class ViewOnClickListener {
    public static void a(JSONObject viewData, String buttonText, ViewOnClickListener listener, String pathId) {
    }
}
