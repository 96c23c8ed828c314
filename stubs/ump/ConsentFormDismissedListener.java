// Stand-in for the Google UMP consent SDK's OnConsentFormDismissedListener.
package ump;

public interface ConsentFormDismissedListener {
    void onConsentFormDismissed(FormError formError);
}
