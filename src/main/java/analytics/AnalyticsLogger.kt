package analytics

/** One analytics logger under two names (see app.analytics.AnalyticsLogger). */
typealias AnalyticsLogger = app.analytics.AnalyticsLogger
