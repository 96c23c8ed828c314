package app.results

/** Holds the last result handed to the app; DeferredProvider kind 7 reads it. */
class ResultHolder {
    @Volatile
    var value: Any? = null
}
