package app.layoutinfo

/** The display features (folds, hinges) that cross a window; empty when there are none. */
data class WindowLayoutInfo(val displayFeatures: List<Any>)

/** Receives the [WindowLayoutInfo] of a window each time it changes. */
fun interface WindowLayoutConsumer {
    fun accept(info: WindowLayoutInfo)
}
