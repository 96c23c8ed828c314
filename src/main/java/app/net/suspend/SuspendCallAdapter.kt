package app.net.suspend

import app.net.callback.ResumeCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call

/**
 * [BaseCallAdapter] that awaits the adapted call as a cancellable suspension of the
 * continuation passed as the last argument.
 */
class SuspendCallAdapter(
  retrofitMethod: RetrofitMethod, callFactory: Call.Factory,
  plugin: DnsHttpPlugin, private val callAdapter: BootstrapHostResolver
) : BaseCallAdapter(retrofitMethod, callFactory, plugin) {

  @Suppress("UNCHECKED_CAST")
  override fun adapt(call: HttpServiceCall<Any>, args: Array<Any?>): Any? {
    val newCall = callAdapter.resolve(call) as ServiceCall<Any>
    // A suspend method receives its continuation as the last argument; the call's result or
    // failure is delivered through it.
    val continuation = args[args.size - 1] as Continuation<Any?>
    return try {
      // Cancelling the waiting coroutine cancels newCall, so the request never outlives its
      // caller.
      val await: suspend () -> Any? = {
        suspendCancellableCoroutine<Any?> { cancellable ->
          cancellable.invokeOnCancellation { newCall.cancel() }
          newCall.enqueue(ResumeCallback(cancellable, 3))
        }
      }
      // Returns COROUTINE_SUSPENDED while the call is in flight, or the value itself if it
      // finished synchronously.
      await.startCoroutineUninterceptedOrReturn(continuation)
    } catch (e: Exception) {
      suspendAndThrow(e, continuation)
    }
  }

}
