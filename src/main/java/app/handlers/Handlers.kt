package app.handlers

/** The two callbacks a value can be handed to; a callback not set drops the value. */
object Handlers {
    @Volatile
    var primary: ((Any?) -> Unit)? = null

    @Volatile
    var alternate: ((Any?) -> Unit)? = null

    fun handle(value: Any?) {
        primary?.invoke(value)
    }

    fun handleAlternate(value: Any?) {
        alternate?.invoke(value)
    }
}
