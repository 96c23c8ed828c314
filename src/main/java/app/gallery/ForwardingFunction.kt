package app.gallery

import app.handlers.Handlers

/** Passes its argument to one of the [Handlers] callbacks, chosen by [kind]. */
class ForwardingFunction(
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Any kind other than 0, including negatives, goes to handleAlternate.
        when (kind) {
            0 -> Handlers.handle(value)
            else -> Handlers.handleAlternate(value)
        }
    }
}
