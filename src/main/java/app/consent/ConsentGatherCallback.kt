package app.consent

import io.flutter.plugin.common.MethodChannel
import ump.ConsentFormDismissedListener
import ump.FormError

/**
 * Answers Dart once a consent form has closed: true, or the form's error code and message.
 * [kind] 1 is the privacy options form, the only form asked for here.
 */
class ConsentGatherCallback(val result: MethodChannel.Result, val kind: Int) : ConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        if (formError == null) result.success(true)
        else result.error(formError.errorCode.toString(), formError.message, null)
    }
}
