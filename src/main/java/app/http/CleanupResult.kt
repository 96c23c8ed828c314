package app.http

/** How the detaching thread's wait for [CleanupAction] ended. */
enum class CleanupResult { COMPLETED, TIMED_OUT, INTERRUPTED }
