package app.logging

/** The log store whose folder DeferredProvider kind 4 makes: the LOG channel's bridge. */
typealias LogStorage = prirazo.LogChannelBridge
