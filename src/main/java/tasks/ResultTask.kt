package tasks

import io.flutter.plugin.common.MethodChannel

/**
 * Answers a channel call on the thread it runs on. [kind] 7 is the observatory (Dart VM service)
 * URI: a release engine, like the engine stand-in here, publishes none, so the answer is null.
 */
class ResultTask(val result: MethodChannel.Result, val kind: Int) : Runnable {
    override fun run() = result.success(null)
}
