// Stand-in for the Google UMP consent SDK's ConsentForm. No dialog is drawn: showing the form is
// one step in which the user answers, so consent is obtained and the form closes with no error.
package ump;

import android.app.Activity;

public class ConsentForm {
    private final ConsentInformation info;

    public ConsentForm(ConsentInformation info) {
        this.info = info;
    }

    public void show(Activity activity, ConsentFormDismissedListener listener) {
        info.setObtained();
        ConsentInformation.post(() -> listener.onConsentFormDismissed(null));
    }
}
