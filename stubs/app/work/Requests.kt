// Stand-ins for internals of an outside work library (renamed into app.work; not served): a request
// factory whose listeners hear a result under its lock (DispatchRunnable 22), a session holding its
// result future (23) and an auth token handed back to its registry (25).
package app.work

import app.futures.ResultFuture
import app.workdata.RequestResult

interface RequestListener {
    fun onComplete(result: RequestResult, fromCache: Boolean)
}

class RequestFactory {
    @JvmField
    val lock = Any()
    @JvmField
    val listeners: Any = ArrayList<RequestListener>()
}

class SessionHolder {
    @JvmField
    val resultFuture = ResultFuture<Any?>()
}

class AuthToken(@JvmField val id: String)
