package holders

/**
 * A one-slot holder: a stored value replaces the one before. [payload]/[enqueue] are the same slot
 * under the names the Flutter fragment uses.
 */
class OneSlotHolder(val kind: Int) {
    @Volatile
    var value: Any? = null

    var payload: Any?
        get() = value
        set(v) {
            value = v
        }

    @Synchronized
    fun store(v: Any?) {
        value = v
    }

    fun enqueue(v: Any?) = store(v)
}
