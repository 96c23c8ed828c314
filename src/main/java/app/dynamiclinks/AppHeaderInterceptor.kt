/*
 * Gates every outgoing call on three configuration values: the X-APP-ID and X-DEVICE-ID entries in
 * AppConfig.headers and the secret_key entry in AppConfig.secretStore. The first blank one,
 * checked in that order, becomes the message of a JSON error response built in place; otherwise
 * the request continues down the chain.
 */
package app.dynamiclinks

import app.config.AppConfig
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

/**
 * Rejects requests locally with an error response when the app id,
 * device id or secret key is not configured
 */
class AppHeaderInterceptor : Interceptor {

    companion object {
        @JvmStatic
        fun buildErrorResponse(e: Exception, request: Request): Response {
            // JSONObject.quote escapes the message into a valid JSON string literal; a null
            // message becomes the text null, quoted as a string.
            val errorBody = """{"code": -1, "message": ${JSONObject.quote(e.message.toString())}, "data": null}"""
            return Response.Builder()
                .code(1)
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .message(e.message.toString())
                .body(errorBody.toResponseBody(null))
                .build()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Pairs a pass flag with a reason, and only the first failing check is reported: with both
        // ids missing the message is AppId not set or empty.
        val pair = when {
            AppConfig.headers["X-APP-ID"].isNullOrBlank() -> {
                false to "AppId not set or empty"
            }
            AppConfig.headers["X-DEVICE-ID"].isNullOrBlank() -> {
                false to "DeviceId not set or empty"
            }
            AppConfig.secretStore.value?.get("secret_key").isNullOrBlank() -> {
                false to "SecretKey not set or empty"
            }
            else -> {
                true to null
            }
        }

        return try {
            if (pair.first) {
                chain.proceed(originalRequest)
            } else {
                buildErrorResponse(IllegalArgumentException("${pair.second ?: "unknow error"}"), originalRequest)
            }
        } catch (e: Exception) {
            buildErrorResponse(e, originalRequest)
        }
    }
}
