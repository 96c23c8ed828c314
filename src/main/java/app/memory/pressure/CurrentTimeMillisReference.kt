/*
 * Exposes the wall clock as a shared zero-argument function object whose invoke boxes
 * System.currentTimeMillis; INSTANCE carries the JVM descriptor of that no-argument,
 * long-returning method.
 */
package app.memory.pressure

import kotlin.jvm.internal.FunctionReferenceImpl

/** Function reference to [System.currentTimeMillis]. */
class CurrentTimeMillisReference(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? = System.currentTimeMillis()

    companion object {
        @JvmField
        val INSTANCE = CurrentTimeMillisReference(
            0, System::class.java, "currentTimeMillis", "currentTimeMillis()J", 0,
        )
    }
}
