package app.main

import android.content.Context
import app.results.ResultHolder
import app.sharing.ShareHandler

/** The app-wide services that MainActivity makes on first use, on its application context. */
class MainServices(val context: Context) {
    val shareHandler = ShareHandler(context)
    val resultHolder = ResultHolder()
}
