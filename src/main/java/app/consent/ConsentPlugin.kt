package app.consent

/** The plugin whose activity the consent manager is built on: PlatformDataPlugin. */
typealias ConsentPlugin = app.platform.PlatformDataPlugin
