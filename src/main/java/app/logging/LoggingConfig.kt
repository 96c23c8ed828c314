package app.logging

/** LoggingInterceptor's settings. The number some callers pass is not read: each setting starts at its default. */
class LoggingConfig(@Suppress("UNUSED_PARAMETER") defaults: Int = 0) {
    var level = LogLevel.BASIC

    /** Spaces of indent for a JSON body at BODY level (some callers name it bodyLimit). */
    var indent = 4
    var bodyLimit by this::indent
    var requestTag = "Request"
    var responseTag = "Response"
}
