// Stand-in for the Google UMP consent SDK's internal listener that shows a loaded consent form on
// an activity and tells the given listener when it closes.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import ump.ConsentForm;
import ump.ConsentFormDismissedListener;

public class zzbg implements zzc.OnConsentFormLoadSuccessListener {
    private final Activity activity;
    private final ConsentFormDismissedListener listener;

    public zzbg(Activity activity, ConsentFormDismissedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        form.show(activity, listener);
    }
}
