package measurement

import android.adservices.measurement.SourceRegistrationRequest
import android.adservices.measurement.WebSourceParams
import android.adservices.measurement.WebSourceRegistrationRequest
import android.adservices.measurement.WebTriggerParams
import android.adservices.measurement.WebTriggerRegistrationRequest
import android.net.Uri
import android.view.InputEvent
import java.time.Instant

/** Which registrations to delete: by origin and site, within a time range. */
class DeletionRequest(
    val deletionMode: Int,
    val matchBehavior: Int,
    val start: Instant = Instant.MIN,
    val end: Instant = Instant.MAX,
    val domainUris: List<Uri> = emptyList(),
    val originUris: List<Uri> = emptyList(),
) {
    fun toPlatform(): android.adservices.measurement.DeletionRequest =
        android.adservices.measurement.DeletionRequest.Builder().setDeletionMode(deletionMode)
            .setMatchBehavior(matchBehavior).setStart(start).setEnd(end)
            .setDomainUris(domainUris).setOriginUris(originUris).build()
}

/** Sources registered from a web context, for an app and/or web destination. */
class WebSourceRequest(
    val webSourceParams: List<WebSourceParams>,
    val topOriginUri: Uri,
    val inputEvent: InputEvent? = null,
    val appDestination: Uri? = null,
    val webDestination: Uri? = null,
) {
    fun toPlatform(): WebSourceRegistrationRequest = WebSourceRegistrationRequest.Builder(webSourceParams, topOriginUri)
        .setInputEvent(inputEvent).setAppDestination(appDestination).setWebDestination(webDestination).build()
}

/** Triggers registered from a web context for a destination. */
class WebTriggerRequest(val webTriggerParams: List<WebTriggerParams>, val destination: Uri) {
    fun toPlatform(): WebTriggerRegistrationRequest = WebTriggerRegistrationRequest.Builder(webTriggerParams, destination).build()
}

/** Sources registered at once from several URIs, a click when an input event is given. */
class SourceRequest(val registrationUris: List<Uri>, val inputEvent: InputEvent? = null) {
    fun toPlatform(): SourceRegistrationRequest =
        SourceRegistrationRequest.Builder(registrationUris).setInputEvent(inputEvent).build()
}
