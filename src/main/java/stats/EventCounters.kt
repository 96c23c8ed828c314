package stats

/** The SDK's in-memory counters and upload state for this process. */
object EventCounters {
    /** Stored totals, loaded from settings by AnalyticsTracker.initDeviceInfo. */
    @Volatile var eventCountAll = 0
    @Volatile var eventCountUploaded = 0
    @Volatile var eventCountDeleted = 0
    var totalDeleted by this::eventCountDeleted
    @Volatile var expiredDeleted = 0

    /** This session's counts. */
    @Volatile var totalCount = 0
    @Volatile var uploadedCount = 0
    var queuedCount by this::totalCount
    var sentCount by this::uploadedCount

    @Volatile var networkAvailable = false
    @Volatile var strictNetwork = false
    @Volatile var server = ""
    @Volatile var compositeDns = 0

    /** What the audit snapshot tells of the set-up. */
    @Volatile var initialized = false
    @Volatile var engineInitialized = false
    @Volatile var useCronet = false
    @Volatile var cronetEngine: Any? = null
}
