// Stand-in for an outside library's token dispatcher (renamed into app.platform; not served): it
// holds the handler a token goes back to (DispatchRunnable 25).
package app.platform

class TokenDispatcher(@JvmField val handler: Any)
