package callbacks

/** Kind 5, the end of a batch's upload: the batch when it went up (true), else nothing. */
class ListLambda(@JvmField val events: List<*>, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? = if (result == true) events else emptyList<Any?>()
}
