package asynchandler

import android.os.Handler

/** Holds the asynchronous handler of the main looper. */
class RequestConfig(val handler: Handler)
