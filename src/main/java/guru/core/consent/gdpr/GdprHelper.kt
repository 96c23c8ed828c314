/*
 * Runs a consent flow that reports through request.listener. After a successful update, an
 * available form is loaded; otherwise the result -100 is sent. A loaded form is shown only when
 * the consent status equals 2. After the form is shown, checkForm loads a form again and reports
 * the status then. Any other status is reported at once. Every error at any stage becomes
 * onConsentFailed, without the FormError. consentForm is state shared by every request, since the
 * helper is a singleton.
 */
package guru.core.consent.gdpr

import ump.ConsentForm
import ump.ConsentInformation
import ump.FormError

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.google.android.gms.internal.consent_sdk.zzc

import app.analytics.AnalyticsLogger

@Keep
object GdprHelper {

    private fun grantConsent(context: Context) {
    }

    private fun revokeConsent() {
    }

    /**
     * Overwritten by each successful load in loadForm or checkForm, whichever request triggered
     * it.
     */
    var consentForm: ConsentForm? = null

    fun reset(activity: Activity) {
        val consentInfo = zzc.zza(activity).zzb()
        consentInfo.reset()
    }

    fun request(request: ConsentRequest) {
        val consentInfo: ConsentInformation = zzc.zza(request.activity).zzb()
        consentInfo.requestConsentInfoUpdate(
            request.activity,
            request.params,
            {
                onRequestAvailabilityChecked(consentInfo, request)
            },
            { formError ->
                onRequestError(request, formError)
            })
    }

    private fun onRequestAvailabilityChecked(
        info: ConsentInformation,
        request: ConsentRequest
    ) {
        // Only form availability is checked here; the consent status is read later, once a form
        // has loaded.
        if (info.isConsentFormAvailable()) {
            loadForm(request)
        } else {
            // no consent form available
            request.listener?.onConsentResult(-100)
        }
    }

    private fun onRequestError(
        request: ConsentRequest,
        result: FormError
    ) {
        request.listener?.onConsentFailed()
    }

    private fun loadForm(request: ConsentRequest) {
        zzc
            .zza(request.activity)
            .zzc()
            .zzb(
                { consentForm: ConsentForm ->
                    onLoadFormReady(request, consentForm)
                }, { formError ->
                    onLoadFormError(request, formError)
                }
            )
    }

    private fun onLoadFormReady(request: ConsentRequest, form: ConsentForm) {
        consentForm = form
        val info = zzc.zza(request.activity).zzb()
        // Only status 2 leads to showing the form. Any other value, such as 1 or 3, goes to the
        // listener unchanged.
        if (info.getConsentStatus() == 2) {
            // The impression event is logged only when a listener exists, and before the form is
            // shown.
            if (!(request.listener == null)) {
                AnalyticsLogger.logEvent("onConsentImpression")
            }
            // Nothing the show callback passes is inspected; checkForm always runs next.
            form.show(request.activity) {
                checkForm(request)
            }
        } else {
            request.listener?.onConsentResult(info.getConsentStatus())
            grantConsent(request.activity)
        }
    }

    private fun onLoadFormError(request: ConsentRequest, result: FormError) {
        request.listener?.onConsentFailed()
    }

    /**
     * The status is reported only after this second load succeeds. A load error is reported as
     * failure even after the form was shown.
     */
    private fun checkForm(request: ConsentRequest) {
        val activity = request.activity
        zzc
            .zza(activity)
            .zzc()
            .zzb(
                { consentForm: ConsentForm ->
                    onCheckFormReady(request, consentForm)
                }, { formError ->
                    onCheckFormError(request, formError)
                }
            )
    }

    private fun onCheckFormReady(request: ConsentRequest, form: ConsentForm) {
        consentForm = form
        val info = zzc.zza(request.activity).zzb()
        // Read after the form has been shown and a new form loaded.
        request.listener?.onConsentResult(info.getConsentStatus())
        grantConsent(request.activity)
    }

    private fun onCheckFormError(request: ConsentRequest, result: FormError) {
        request.listener?.onConsentFailed()
    }
}
