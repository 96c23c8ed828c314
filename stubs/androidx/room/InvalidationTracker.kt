// Stand-in for AndroidX Room's InvalidationTracker: keeps the tables it was given; nothing here
// observes them.
package androidx.room

class InvalidationTracker(
    @JvmField val database: RoomDatabase,
    @JvmField val shadowTablesMap: Map<String, String>,
    @JvmField val viewTables: Map<String, Set<String>>,
    vararg tableNames: String,
) {
    @JvmField
    val tableNames: Array<out String> = tableNames
}
