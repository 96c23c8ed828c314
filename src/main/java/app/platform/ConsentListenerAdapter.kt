package app.platform

import callbacks.ConsentListener
import io.flutter.plugin.common.MethodChannel

/** Hands the end of a GDPR consent request to Dart: the consent status, or a failure. */
class ConsentListenerAdapter(val result: MethodChannel.Result) : ConsentListener {
    override fun onConsentResult(status: Int) = result.success(status)

    override fun onConsentFailed() = result.error("requestGdpr", "gdpr_error", null)
}
