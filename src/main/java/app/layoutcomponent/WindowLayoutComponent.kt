package app.layoutcomponent

import android.content.Context
import app.layoutinfo.WindowLayoutConsumer
import measurement.DispatchExecutor

/** Reports the window layout of a context's activity to listeners, on the executor each gives. */
interface WindowLayoutComponent {
    fun addListener(context: Context, executor: DispatchExecutor, callback: WindowLayoutConsumer)

    fun removeListener(callback: WindowLayoutConsumer)
}
