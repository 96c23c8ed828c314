// Stand-in for the Google UMP consent SDK's internal component, called by its minified names:
// zza(context) gives it, zzb() the ConsentInformation, zzc() the form loader.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;

import ump.ConsentForm;
import ump.ConsentFormDismissedListener;
import ump.ConsentInformation;
import ump.FormError;
import ump.PrivacyOptionsStatus;

public class zzc {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private final ConsentInformation info;

    private zzc(Context context) {
        info = new ConsentInformation(context);
    }

    public static zzc zza(Context context) {
        return new zzc(context);
    }

    public ConsentInformation zzb() {
        return info;
    }

    public FormLoader zzc() {
        return new FormLoader();
    }

    public class FormLoader {
        /** Loads the consent form: it needs a network and a form made available by the update. */
        public void zzb(OnConsentFormLoadSuccessListener success, OnConsentFormLoadFailureListener failure) {
            if (!info.isOnline()) {
                ConsentInformation.post(() -> failure.onConsentFormLoadFailure(new FormError(2, "No network connection")));
            } else if (!info.isConsentFormAvailable()) {
                ConsentInformation.post(() -> failure.onConsentFormLoadFailure(new FormError(3, "No available form")));
            } else {
                ConsentInformation.post(() -> success.onConsentFormLoadSuccess(new ConsentForm(info)));
            }
        }

        /** Shows the privacy options form, which only a user whose privacy options are required has. */
        public void zze(Activity activity, ConsentFormDismissedListener listener) {
            if (info.getPrivacyOptionsRequirementStatus() != PrivacyOptionsStatus.REQUIRED) {
                ConsentInformation.post(() -> listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required")));
            } else {
                new ConsentForm(info).show(activity, listener);
            }
        }
    }
}
