// Stand-in for the Google UMP consent SDK's ConsentInformation (an AAR, called here by renamed
// names). No consent server is asked: the update needs a connected network; the debug geography
// EEA makes consent required (kept once obtained), any other geography makes it not required. The
// state is kept in the app's preferences, as the SDK keeps it across launches.
package ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import debugsettings.ConsentDebugSettings;

public class ConsentInformation {
    public static final int NOT_REQUIRED = 1, REQUIRED = 2, OBTAINED = 3;
    public static final int DEBUG_GEOGRAPHY_EEA = 1;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final Context context;
    private final SharedPreferences prefs;

    public ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("ump_consent_stand_in", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        if (!isOnline()) {
            post(() -> failure.onConsentInfoUpdateFailure(new FormError(2, "No network connection")));
            return;
        }
        ConsentDebugSettings debug = params.getDebugSettings();
        boolean regulated = debug != null && debug.debugGeography == DEBUG_GEOGRAPHY_EEA;
        int status = !regulated ? NOT_REQUIRED : getConsentStatus() == OBTAINED ? OBTAINED : REQUIRED;
        prefs.edit().putInt("status", status).putBoolean("form_available", regulated)
                .putString("privacy_options", (regulated ? PrivacyOptionsStatus.REQUIRED
                        : PrivacyOptionsStatus.NOT_REQUIRED).name()).apply();
        post(success::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return prefs.getInt("status", 0);
    }

    public boolean isConsentFormAvailable() {
        return prefs.getBoolean("form_available", false);
    }

    public boolean canRequestAds() {
        return getConsentStatus() == NOT_REQUIRED || getConsentStatus() == OBTAINED;
    }

    public PrivacyOptionsStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsStatus.valueOf(prefs.getString("privacy_options", "UNKNOWN"));
    }

    public void reset() {
        prefs.edit().clear().apply();
    }

    /** The user has answered a consent form. */
    void setObtained() {
        prefs.edit().putInt("status", OBTAINED).apply();
    }

    public boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The SDK answers on the main thread, after the call has returned. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
