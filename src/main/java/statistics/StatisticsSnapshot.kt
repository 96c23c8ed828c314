package statistics

/** The stored event counts getStatistic reads. */
class StatisticsSnapshot(@JvmField val logged: Int, @JvmField val deleted: Int, @JvmField val uploaded: Int)
