/*
 * Handles one method-channel request by parsing the arguments, applying its logging flags, running
 * it and replying. Each of the three replies is posted to mainHandler, so result is touched only
 * from that handler's thread.
 */
package app.http

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import parser.RequestParser

suspend fun DioAdapterPlugin.handleRequest(call: MethodCall, result: MethodChannel.Result) {
    try {
        // A missing or non-map argument throws here, and the catch turns that into a
        // GURU_DIO_ERROR reply.
        val args = call.arguments as Map<*, *>

        val requestArgs = RequestParser.parse(args) ?: run {
            mainHandler.post { result.error("INVALID_ARGS", "Missing required request parameters", null) }
            return
        }

        configureLogging(requestArgs.enableDebugLog, requestArgs.enableTraceLog)
        log("[Request] id=${requestArgs.requestId} method=${requestArgs.method} url=${requestArgs.url} provider=${requestArgs.provider}", "debug")

        val resultMap = DioAdapterPlugin.executeRequest(this, requestArgs)
        mainHandler.post { result.success(resultMap) }
    } catch (e: Exception) {
        mainHandler.post { result.error("GURU_DIO_ERROR", e.message, null) }
    }
}
