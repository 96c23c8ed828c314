package streams

/** The state of a stream, sent to Dart by name when it changes. */
enum class StreamState { START, STOP }
