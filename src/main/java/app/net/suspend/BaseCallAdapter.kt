package app.net.suspend

import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.ResponseBody
import retrofit2.Converter

/** A service method's call adapter: its method, the factory of its calls and its converter. */
abstract class BaseCallAdapter(
  val retrofitMethod: Method, val callFactory: Call.Factory, val responseConverter: Converter<ResponseBody, *>
) {
  /** Returns the method's result, or COROUTINE_SUSPENDED when a continuation in [args] gets it later. */
  abstract fun adapt(call: retrofit2.Call<Any>, args: Array<Any?>): Any?
}

/** Hands [e] to [continuation] through its dispatcher and suspends, so the caller sees it thrown. */
fun suspendAndThrow(e: Exception, continuation: Continuation<Any?>): Any {
  continuation.intercepted().resumeWithException(e)
  return COROUTINE_SUSPENDED
}
