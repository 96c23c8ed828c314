package app.session

/** Kind 1, queued on the dispatcher's thread as the upload daemon starts: the dispatcher starts storing events. */
class SdkTaskRunner(private val kind: Int) : Runnable {
    override fun run() = EventDispatcher.start()
}
