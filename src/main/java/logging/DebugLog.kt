package logging

import logtree.LogTree
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's log: lines go to every planted tree (none until one is planted, so nothing is
 * written by default).
 */
object DebugLog : LogTree() {
    private val trees = CopyOnWriteArrayList<LogTree>()

    val instance: DebugLog get() = this
    val logger: DebugLog get() = this

    fun plant(tree: LogTree) {
        trees.add(tree)
    }

    /** Lines logged through the returned tree carry [name] as their tag. */
    fun tag(name: String): LogTree = object : LogTree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) =
            DebugLog.log(priority, tag ?: name, message, t)
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        for (tree in trees) tree.log(priority, tag, message, t)
    }
}
