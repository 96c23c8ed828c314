package logging

/** The SDK's log under the name app.platform and app.session use. */
typealias Logger = DebugLog
