/*
 * Carries one trim signal and flattens it into the map sent to Dart as onMemorySignal arguments.
 */
package app.memory.pressure

data class MemoryPressureSignal(
    val kind: TrimLevel,
    val epoch: Long,
    val observedAtUtcMs: Long,
) {
    fun toMap(): Map<String, Any> = mapOf(
        "kind" to kind.wireName,
        "epoch" to epoch,
        "observedAtUtcMs" to observedAtUtcMs,
    )
}
