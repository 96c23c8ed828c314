package app.callback

/** The session's listener for [target]; no member of it is called in this project. */
class SessionCallback(val target: Any, val kind: Int)
