package app.net.suspend

import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.ResponseBody
import retrofit2.Converter

/** The service interface method being adapted. */
typealias RetrofitMethod = Method

/** The call a service method makes, and the call that is awaited: Retrofit's Call. */
typealias HttpServiceCall<T> = retrofit2.Call<T>
typealias ServiceCall<T> = retrofit2.Call<T>

/** The method's response body converter. */
typealias DnsHttpPlugin = Converter<ResponseBody, *>

/** Gives the call to await for the service's call. */
fun interface BootstrapHostResolver {
  fun resolve(call: HttpServiceCall<Any>): Any
}

/** A service method's call adapter: its method, the factory of its calls and its converter. */
abstract class BaseCallAdapter(
  val retrofitMethod: RetrofitMethod, val callFactory: Call.Factory, val plugin: DnsHttpPlugin
) {
  /** Returns the method's result, or COROUTINE_SUSPENDED when a continuation in [args] gets it later. */
  abstract fun adapt(call: HttpServiceCall<Any>, args: Array<Any?>): Any?
}

/** Hands [e] to [continuation] through its dispatcher and suspends, so the caller sees it thrown. */
fun suspendAndThrow(e: Exception, continuation: Continuation<Any?>): Any {
  continuation.intercepted().resumeWithException(e)
  return COROUTINE_SUSPENDED
}
