// Stand-in for AndroidX Room's InvalidationTracker: keeps the tables it was given; nothing here
// observes them.
package D1

class k_2(
    @JvmField val database: r_2,
    @JvmField val shadowTablesMap: Map<String, String>,
    @JvmField val viewTables: Map<String, Set<String>>,
    vararg tableNames: String,
) {
    @JvmField
    val tableNames: Array<out String> = tableNames
}
