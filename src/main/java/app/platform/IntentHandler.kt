package app.platform

import android.content.Intent
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Sends the app's intents to Dart on the "app.guru.intent" channel as "onIntent" with the intent's
 * action, data, extras and where it came from (the launch intent is "initial_intent").
 */
class IntentHandler(messenger: BinaryMessenger) {
    val channel = MethodChannel(messenger, "app.guru.intent")

    fun send(intent: Intent?, initialIntentSource: String? = null) {
        if (intent == null) return
        val extras = intent.extras
        channel.invokeMethod(
            "onIntent",
            mapOf(
                "source" to initialIntentSource,
                "action" to intent.action,
                "data" to intent.dataString,
                "extras" to extras?.keySet()?.associateWith { extras.get(it)?.toString() },
            ),
        )
    }

    fun handle(intent: Intent) = send(intent)
}
