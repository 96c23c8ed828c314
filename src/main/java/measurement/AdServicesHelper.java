/*
 * Static one-call wrappers over platform ad and broadcast APIs. They send a broadcast with options
 * and no required receiver permission, create and fill an AdData builder with fixed metadata, and
 * return a fixed ad tech identifier. One more turns on identity sharing for broadcast options.
 */
package measurement;

import android.adservices.common.AdData;
import android.adservices.common.AdTechIdentifier;
import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class AdServicesHelper {
    public static void sendBroadcastWithOptions(Context ctx, Intent intent, Bundle options) {
        // The null argument means receivers need no permission to get this broadcast.
        ctx.sendBroadcast(intent, null, options);
    }

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    public static AdData.Builder setAdMetadata(AdData.Builder builder) {
        return builder.setMetadata("{'isRealAd': false}");
    }

    public static AdTechIdentifier getAdTechIdentifier() {
        return AdTechIdentifier.fromString("facebook.com");
    }

    public static BroadcastOptions enableShareIdentity(BroadcastOptions options) {
        return options.setShareIdentityEnabled(true);
    }
}
