/*
 * Adapts a Throwable-taking call on LogTree.shared to Function1: invoke casts its argument to
 * Throwable, so any other type throws ClassCastException, and it always returns Unit.
 */
package app.session

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import logtree.LogTree

// Function reference to LogTree's e(Throwable).
class ThrowableLogger(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function1<Any?, Any?> {

    companion object {
        @JvmField
        val INSTANCE = ThrowableLogger(1, LogTree::class.java, "e", "e(Ljava/lang/Throwable;)V", 0)
    }

    override operator fun invoke(p1: Any?): Any? {
        LogTree.shared.e(p1 as Throwable)
        return Unit
    }
}
