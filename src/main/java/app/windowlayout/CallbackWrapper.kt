package app.windowlayout

import android.app.Activity
import app.layoutinfo.WindowLayoutConsumer
import app.layoutinfo.WindowLayoutInfo
import measurement.DispatchExecutor

/** One listener of an activity's layout; keeps the last info it was given. */
class CallbackWrapper(
    val activity: Activity,
    private val executor: DispatchExecutor,
    val consumer: WindowLayoutConsumer,
) {
    @Volatile
    var layoutInfo: WindowLayoutInfo? = null

    fun accept(info: WindowLayoutInfo) {
        layoutInfo = info
        executor.execute { consumer.accept(info) }
    }
}
