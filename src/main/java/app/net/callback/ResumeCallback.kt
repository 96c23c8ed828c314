package app.net.callback

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Resumes [continuation] with a call's body, or with its failure (an HttpException for an error
 * status). [kind] is the await form the adapter asks for (SuspendCallAdapter passes 3).
 */
class ResumeCallback(private val continuation: CancellableContinuation<Any?>, val kind: Int) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.isSuccessful) continuation.resume(response.body())
        else continuation.resumeWithException(HttpException(response))
    }

    override fun onFailure(call: Call<Any>, t: Throwable) = continuation.resumeWithException(t)
}
