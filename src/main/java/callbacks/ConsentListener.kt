package callbacks

/** Told how a consent request ended: a consent status (-100 when no form is available), or a failure. */
interface ConsentListener {
    fun onConsentResult(status: Int)

    fun onConsentFailed()
}
