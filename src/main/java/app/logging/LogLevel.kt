package app.logging

/** How much of a call LoggingInterceptor writes: BASIC the request and status lines, HEADERS adds the headers, BODY the bodies. */
enum class LogLevel { NONE, BASIC, HEADERS, BODY }
