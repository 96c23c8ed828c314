package asynchandler

import android.os.Handler

/** Holds the asynchronous handler of the main looper. */
class MainHandlerHolder(val handler: Handler)
