// Stand-ins for an outside work library's result and token registry (renamed into app.workdata; not
// served): the registry keeps the tokens out and why each came back (DispatchRunnable 25).
package app.workdata

import app.work.AuthToken

class RequestResult(@JvmField val value: Any?)

class TokenRegistry {
    val out = LinkedHashSet<AuthToken>()
    val released = LinkedHashMap<AuthToken, Int>()

    @Synchronized
    fun release(token: AuthToken, reason: Int) {
        out.remove(token)
        released[token] = reason
    }
}
