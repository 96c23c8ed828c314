package app.event

/**
 * One stored event: a row of the "Event" table, its columns named as these fields. [uid] is the
 * event id and [event_record_json_str] the event's JSON.
 */
data class EventRecord(
    val uid: String,
    val session_id: String,
    val event_record_json_str: String,
    val warm_params_json_str: String,
    val client_id: Int,
    val event_status: Int,
    val timestamp: Long,
    val event_name: String,
    val priority: Int,
) {
    val eventId: String get() = uid
    val data: String get() = event_record_json_str
    val event: String get() = event_name
}
