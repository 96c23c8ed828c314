/*
 * Builds Handler instances whose messages are asynchronous, so the looper's synchronization
 * barriers do not hold them back. It also eagerly makes one such handler for the main looper when
 * the companion object is first loaded.
 */
package asynchandler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

abstract class HandlerFactory {

    companion object {

        @Volatile
        private var choreographer: Choreographer? = null

        /**
         * Any exception while building the main-looper handler is swallowed here, so creator
         * becomes null instead of failing class initialization.
         */
        private val creator = runCatching {
            MainHandlerHolder(
                createHandler(
                    Looper.getMainLooper()
                )
            )
        }.getOrNull()


        @JvmStatic
        fun createHandler(looper: Looper): Handler {
            return if (Build.VERSION.SDK_INT >= 28) {
                Handler::class.java
                    .getDeclaredMethod(
                        "createAsync",
                        Looper::class.java
                    )
                    .invoke(null, looper) as Handler
            } else {
                // Below API 28 the hidden three-argument constructor is reached by reflection.
                // Only NoSuchMethodException falls back, so other reflection errors still
                // propagate to the caller.
                try {
                    Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType,
                        )
                        .newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // Constructor absent: fall back to a plain Handler.
                    Handler(looper)
                }
            }
        }
    }
}
