/*
 * Maps a kind number to a default: Int 0 (0, 8, 13–15), 0L (11, 17), true (10), false (12 and
 * unlisted kinds), otherwise an empty string.
 */
package analytics.prefs

class DefaultValueProvider(private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> 0
            1 -> ""
            2 -> ""
            3 -> ""
            4 -> ""
            5 -> ""
            6 -> ""
            7 -> ""
            8 -> 0
            9 -> ""
            10 -> true
            11 -> 0L
            12 -> false
            13 -> 0
            14 -> 0
            15 -> 0
            16 -> ""
            17 -> 0L
            18 -> ""
            19 -> ""
            else -> false
        }
    }
}
