/*
 * Lets a Retrofit suspend method be served by a callback-based call: the delegate adapter wraps
 * the call, and its result is awaited inside the caller's coroutine. Cancelling that coroutine
 * cancels the call, and ResumeCallback resumes the coroutine from the enqueue callback.
 */
package app.net.suspend

import app.net.callback.ResumeCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.reflect.Method
import okhttp3.Call
import okhttp3.ResponseBody
import retrofit2.CallAdapter
import retrofit2.Converter

/**
 * [BaseCallAdapter] that awaits the adapted call as a cancellable suspension of the
 * continuation passed as the last argument.
 */
class SuspendCallAdapter(
  retrofitMethod: Method, callFactory: Call.Factory,
  responseConverter: Converter<ResponseBody, *>, private val callAdapter: CallAdapter<Any, Any>
) : BaseCallAdapter(retrofitMethod, callFactory, responseConverter) {

  @Suppress("UNCHECKED_CAST")
  override fun adapt(call: retrofit2.Call<Any>, args: Array<Any?>): Any? {
    val newCall = callAdapter.adapt(call) as retrofit2.Call<Any>
    // Kotlin passes a suspend function's continuation as its last argument when the function is
    // seen through reflection.
    val continuation = args[args.size - 1] as Continuation<Any?>
    return try {
      val await: suspend () -> Any? = {
        suspendCancellableCoroutine<Any?> { cancellable ->
          cancellable.invokeOnCancellation { newCall.cancel() }
          newCall.enqueue(ResumeCallback(cancellable, 3))
        }
      }
      // Runs the lambda directly in the caller's continuation; while the call is pending this
      // returns COROUTINE_SUSPENDED, which adapt passes back so the proxied function suspends.
      await.startCoroutineUninterceptedOrReturn(continuation)
    } catch (e: Exception) {
      // Synchronous failures are passed to suspendAndThrow together with the continuation.
      suspendAndThrow(e, continuation)
    }
  }

}
