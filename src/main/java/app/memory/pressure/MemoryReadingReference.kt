/*
 * Answers memory readings in bytes, receiver actions that return Unit, and boolean checks on the
 * current thread's name or looper, all through one invoke.
 */
package app.memory.pressure

import U9.k_2
import android.os.Debug
import android.os.Looper
import d.w_2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Several function references sharing one class; [selector] picks the referenced function.
 */
class MemoryReadingReference(
  arity: Int,
  receiver: Any?,
  owner: Class<*>,
  name: String,
  signature: String,
  flags: Int,
  val selector: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
  override fun invoke(): Any? {
    return when (selector) {
      // Graphics usage arrives in KiB; a missing, unparseable, negative or above-MAX_SAFE_KIB
      // value yields -1, otherwise e.g. 2048 becomes 2_097_152 bytes.
      0 -> {
        val info = Debug.MemoryInfo()
        Debug.getMemoryInfo(info)
        val graphicsKib = info.memoryStats["summary.graphics"]
        var graphicsBytes = -1L
        if (graphicsKib != null) {
          val parsed = graphicsKib.toLongOrNull()
          if (parsed != null && parsed >= 0L && parsed <= MAX_SAFE_KIB) {
            graphicsBytes = parsed * BYTES_PER_KIB
          }
        }
        graphicsBytes
      }

      1 -> {
        // Used Java heap: bytes the runtime has reserved minus its free bytes.
        val runtime = Runtime.getRuntime()
        runtime.totalMemory() - runtime.freeMemory()
      }

      2 -> Runtime.getRuntime().maxMemory()

      3 -> Debug.getNativeHeapAllocatedSize()

      // Memory class is in megabytes; 256 becomes 268_435_456 bytes, computed as Long.
      4 -> (receiver as ActivityManagerWrapper).activityManager.memoryClass * BYTES_PER_MEGABYTE

      5 -> {
        val player = receiver as k_2
        if (!player.n && !player.l) {
          val current = player.e
          player.n = true
          if (current == null) {
            val created = player.b()
            player.e = created
            val source = player.f
            if (source != null) {
              created.e(source)
              player.a(created)
            }
          } else if (player.m) {
            current.start()
            val plugin = player.a
            val update = plugin.t
            if (update != null) {
              plugin.s.post(update)
            }
          }
        }
        Unit
      }

      6 -> {
        (receiver as w_2).e()
        Unit
      }

      7 -> {
        (receiver as w_2).e()
        Unit
      }

      // Selectors 8 and 9 test a thread-name prefix; any other selector returns true when called
      // off the main looper thread.
      8 -> Thread.currentThread().name.startsWith("Firebase Background Thread #")

      9 -> Thread.currentThread().name.startsWith("Firebase Blocking Thread #")

      else -> !Looper.getMainLooper().isCurrentThread
    }
  }

  private companion object {
    const val BYTES_PER_MEGABYTE = 1024L * 1024L
    const val BYTES_PER_KIB = 1024L
    const val MAX_SAFE_KIB = 9_007_199_254_740_991L
  }
}
