/*
 * Gathers consent for one activity and reports the outcome through the request's
 * gathering-complete listener. gather asks the ConsentInformation for an update using the
 * request's parameters. On success, runGatherAction either reports completion at once, when ads
 * can already be requested, or hands the form object from zzc.zza(activity).zzc() a listener to
 * report back through. On failure, the FormError goes to that same listener. canRequestAds and
 * isPrivacyOptionsRequired read the ConsentInformation captured when the manager is built.
 */
package guru.core.consent.gdpr

import ump.ConsentFormDismissedListener
import ump.ConsentInformation
import ump.FormError
import ump.PrivacyOptionsStatus

import android.app.Activity

import androidx.annotation.Keep

import com.google.android.gms.internal.consent_sdk.zzbg
import com.google.android.gms.internal.consent_sdk.zzc
import com.google.android.gms.internal.consent_sdk.zzct

@Keep
class ConsentManager(private val activity: Activity) {

    /**
     * Fetched once per manager. runGatherAction looks up its own instance through zzc.zza rather
     * than reading this field.
     */
    private val consentInformation: ConsentInformation = zzc.zza(activity).zzb()

    /**
     * Both callbacks end at request.consentGatheringCompleteListener, so that listener must handle
     * a null or non-null FormError from either path.
     */
    fun gather(request: ConsentRequest) {
        consentInformation.requestConsentInfoUpdate(
            activity,
            request.params,
            { runGatherAction(this, request) },
            { notifyGatherFailed(request, it) }
        )
    }

    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    val isPrivacyOptionsRequired: Boolean
        get() {
            // Every status other than REQUIRED yields false.
            return when (consentInformation.getPrivacyOptionsRequirementStatus()) {
                PrivacyOptionsStatus.REQUIRED -> true
                else -> false
            }
        }

    /**
     * Reaches the form object through the activity argument, not the constructor's activity. The
     * listener is passed through unchanged to zze.
     */
    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentFormDismissedListener
    ) {
        zzc.zza(activity).zzc()
            .zze(activity, onConsentFormDismissedListener)
    }

    companion object {

        // Shows the consent form when ads may not be requested yet
        private fun runGatherAction(manager: ConsentManager, request: ConsentRequest) {
            val activity = manager.activity
            val consentInformation = zzc.zza(activity).zzb()
            // One listener serves both branches, so completion is reported with null when no form
            // is needed, or with whatever error the form path supplies.
            val onConsentFormDismissedListener = ConsentFormDismissedListener { formError ->
                notifyGatherCompleted(request, formError)
            }

            // Runs after a successful update. For example, when canRequestAds is true the listener
            // receives null at once and no form object is touched.
            if (consentInformation.canRequestAds()) {
                onConsentFormDismissedListener.onConsentFormDismissed(null)
            } else {
                val form = zzc
                    .zza(activity)
                    .zzc()
                zzct.zza()

                // Both arguments lead back to the same listener, so whichever one fires reaches
                // notifyGatherCompleted.
                form.zzb(
                    zzbg(
                        activity,
                        onConsentFormDismissedListener
                    ),
                    onConsentFormDismissedListener::onConsentFormDismissed
                )
            }
        }

        private fun notifyGatherCompleted(
            request: ConsentRequest,
            formError: FormError?
        ) {
            request.consentGatheringCompleteListener?.onConsentGatheringComplete(formError)
        }

        /**
         * Failure and completion use one callback. Without a gathering-complete listener, both are
         * dropped silently.
         */
        private fun notifyGatherFailed(request: ConsentRequest, formError: FormError) {
            request.consentGatheringCompleteListener?.onConsentGatheringComplete(formError)
        }
    }
}
