/*
 * Opens the log method channel on the given messenger and routes its calls to a CallbackWrapper,
 * alongside a main-thread handler, a single-thread executor, a lazily built store and a cache.
 */
package prirazo

import android.content.Context
import android.os.Handler
import android.os.Looper
import callbacks.CallbackWrapper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executors
import logging.IntWrapper
import app.providers.DeferredProvider

class LogChannelBridge(
    val context: Context,
    messenger: BinaryMessenger,
) {
    companion object {
        @JvmField
        val wrapper = IntWrapper(2)
    }

    val channel = MethodChannel(messenger, "app.guru.persistent.LOG")

    /**
     * This block runs after channel is assigned and before the properties below, since Kotlin
     * initializes in declaration order.
     */
    init {
        channel.setMethodCallHandler(
            CallbackWrapper(this, 1)
        )
    }

    val mainHandler = Handler(Looper.getMainLooper())

    val executor = Executors.newSingleThreadExecutor()
    /**
     * DeferredProvider runs only on the first read of lazyStore.value, not at construction.
     */
    val lazyStore = lazy(DeferredProvider(this, 4))
    val cache: HashMap<Any?, Any?> = HashMap()
}
