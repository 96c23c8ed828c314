package support.reflect

import java.lang.reflect.Method

class SuppressedMethodLookup private constructor() {
    companion object {
        /**
         * The throwable's addSuppressed method, or null if this API level doesn't support suppressed exceptions.
         */
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val instance = SuppressedMethodLookup()

        init {
            // getMethods returns only public methods, inherited ones included.
            val throwableMethods = Throwable::class.java.methods

            var addSuppressedMethod: Method? = null
            for (method in throwableMethods) {
                if (method.name == "addSuppressed") {
                    val parameterTypes = method.parameterTypes
                    // Only the exact one-argument overload taking a Throwable is accepted.
                    if (parameterTypes.size == 1 && parameterTypes[0] == Throwable::class.java) {
                        addSuppressedMethod = method
                        // The first match wins.
                        break
                    }
                }
            }

            // Stays null when no match was found, so callers must check before invoking.
            this.addSuppressedMethod = addSuppressedMethod

            // getSuppressed is looked up as well, but the result is not kept.
            throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
