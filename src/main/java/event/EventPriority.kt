package event

/** How soon an event goes up: a lower number first (10 unless the app says). */
class EventPriority(@JvmField val priority: Int)
