package analytics.prefs

import java.util.concurrent.ConcurrentHashMap

/** The settings values read or written so far in this process, by preference key. */
object ValueCache : ConcurrentHashMap<String, Any>()
