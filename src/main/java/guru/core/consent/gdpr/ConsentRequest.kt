/*
 * Bundles an activity, built ConsentRequestParameters and two optional callbacks for the consent
 * flows. Builder collects an under-age flag, test device ids, a debug geography and listeners.
 * build turns these into a LayoutChangeListenerAdapter and then into ConsentRequestParameters,
 * attaching debug settings only when a geography or at least one device id was supplied.
 */
package guru.core.consent.gdpr

import debugsettings.DebugSettingsBuilder

import adapters.LayoutChangeListenerAdapter

import ump.ConsentRequestParameters

import android.app.Activity

import androidx.annotation.Keep

import callbacks.ConsentGatheringCompleteListener
import callbacks.ConsentListener

@Keep
class ConsentRequest(
    val activity: Activity,
    val params: ConsentRequestParameters,
    val listener: ConsentListener?,
    consentGatheringCompleteListener: ConsentGatheringCompleteListener?
) {

    /**
     * The setter is private, so only the constructor sets this. ConsentManager reads it for both
     * success and failure.
     */
    var consentGatheringCompleteListener: ConsentGatheringCompleteListener? = consentGatheringCompleteListener
        private set

    /**
     * As a data class with only activity in its constructor, its equals, hashCode and copy
     * consider only activity, so a copy loses every configured field.
     */
    @Keep
    data class Builder(
        val activity: Activity
    ) {

        private var tagForUnderAgeOfConsent = false
        /**
         * A set, so duplicate ids collapse into one entry.
         */
        private var testDeviceIds = HashSet<String>()
        /**
         * Public, unlike its siblings, so it can be set directly as well as through
         * debugGeography. Null means unset.
         */
        var debugGeography: Int? = null
        private var consentGatheringCompleteListener: ConsentGatheringCompleteListener? = null
        private var consentListener: ConsentListener? = null

        fun tagForUnderAgeOfConsent(tagForUnderAgeOfConsent: Boolean): Builder {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent
            return this
        }

        /**
         * Adds rather than replaces. For example, {"a"} followed by {"a","b"} leaves two ids.
         */
        fun addDeviceIds(ids: Set<String>): Builder {
            testDeviceIds.addAll(ids)
            return this
        }

        /**
         * Passing null clears a geography set earlier.
         */
        fun debugGeography(integer: Int?): Builder {
            this.debugGeography = integer
            return this
        }

        /**
         * Repeated calls keep only the last listener, as withConsentGatheringCompleteListener also
         * does.
         */
        fun withListener(listener: ConsentListener): Builder {
            this.consentListener = listener
            return this
        }

        fun withConsentGatheringCompleteListener(listener: ConsentGatheringCompleteListener): Builder {
            this.consentGatheringCompleteListener = listener
            return this
        }

        fun build(): ConsentRequest {
            val builder = LayoutChangeListenerAdapter()
            builder.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent
            // With no geography and no ids, no DebugSettingsBuilder is created. With a geography
            // but no ids, debug settings are built with an empty id list.
            if (debugGeography != null || testDeviceIds.isNotEmpty()) {
                val localDebug = DebugSettingsBuilder(activity)
                // When null, the builder's own default geography is kept.
                debugGeography?.let {
                    localDebug.debugGeography = it
                }
                for (testDeviceId in testDeviceIds) {
                    localDebug.testDeviceIds.add(testDeviceId)
                }

                builder.debugSettings = localDebug.build()
            }

            val params = ConsentRequestParameters(builder)

            return ConsentRequest(
                activity,
                params,
                consentListener,
                consentGatheringCompleteListener
            )
        }
    }
}
