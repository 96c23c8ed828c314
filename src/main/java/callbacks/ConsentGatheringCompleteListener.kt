package callbacks

import ump.FormError

/** Told when ConsentManager.gather ends: the form or update error, or null when there was none. */
fun interface ConsentGatheringCompleteListener {
    fun onConsentGatheringComplete(error: FormError?)
}
