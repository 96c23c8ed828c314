package app.serial

/** Collects entries in insertion order and hands them out as a read-only map. */
class MapBuilder<K, V>(initialCapacity: Int) {
    private val entries = LinkedHashMap<K, V>(initialCapacity)

    fun put(key: K, value: V): V? = entries.put(key, value)

    fun build(): Map<K, V> = java.util.Collections.unmodifiableMap(entries)
}
