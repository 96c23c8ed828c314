package app.debug

import app.logging.LogLevel
import app.logging.LoggingConfig
import app.logging.LoggingInterceptor
import okhttp3.Interceptor

/** Added when Analytics.loggingEnabled: logs every upload with its headers and bodies. */
class DebugInterceptor : Interceptor by LoggingInterceptor(LoggingConfig().apply {
    level = LogLevel.BODY
    requestTag = "DebugRequest"
    responseTag = "DebugResponse"
})
