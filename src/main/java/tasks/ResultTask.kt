package tasks

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.common.MethodChannel

/**
 * Answers a channel call on the thread it runs on. [kind] 7 is the observatory (Dart VM service)
 * URI that the engine publishes, null when it publishes none.
 */
class ResultTask(val result: MethodChannel.Result, val kind: Int) : Runnable {
    override fun run() = result.success(if (kind == 7) FlutterJNI.getObservatoryUri() else null)
}
