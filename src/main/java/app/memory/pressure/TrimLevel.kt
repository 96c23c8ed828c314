package app.memory.pressure

/**
 * The memory pressure a signal reports, one per Android trim-memory level; [wireName] is what Dart
 * receives.
 */
enum class TrimLevel(val wireName: String) {
    RUNNING_MODERATE("running_moderate"),
    RUNNING_LOW("running_low"),
    RUNNING_CRITICAL("running_critical"),
    UI_HIDDEN("ui_hidden"),
    BACKGROUND("background"),
    MODERATE("moderate"),
    COMPLETE("complete"),
}
