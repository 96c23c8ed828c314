// Stand-in for Play services' AdvertisingIdClient (an AAR). Ads are not rebuilt and no Play
// services run here: the id is the zeroed one a device gives when its ad id has been deleted.
// Like the real call it blocks, so it refuses the main thread.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

public class AdvertisingIdClient {
    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("Called on the main thread");
        return new Info("00000000-0000-0000-0000-000000000000");
    }
}
