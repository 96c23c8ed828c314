package app.overlay

/** The window whose content view DeferredProvider kind 5 reads: the splash activity. */
typealias OverlayWindow = splash.GuruActivity
