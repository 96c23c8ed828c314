/*
 * Feeds the same rollouts state to CrashlyticsRolloutsUpdater twice and reads what the metadata
 * records as written. The first update writes one entry, with the 300-character value cut to 256
 * characters. The second update, which changes nothing, writes nothing.
 */
package crashlytics.rollouts

import A5.e_2
import B0.v_2
import C6.c_2
import C6.d_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashlyticsRolloutsUpdaterTest {
    @Test
    fun changedAssignmentsAreStoredAndWrittenOnce() {
        val metadata = e_2(v_2(), v5.d_2 { it.run() })
        val updater = CrashlyticsRolloutsUpdater(metadata)
        val state = d_2(setOf(c_2("rollout", "key", "variant", "v".repeat(300), 7)))

        updater.updateRolloutsState(state)
        val written = metadata.written
        assertEquals(listOf(w5.b_2("rollout", "variant", "v".repeat(256), "key", 7)), written)

        // Clearing written makes it possible to tell whether the repeated update writes again.
        metadata.written = null
        updater.updateRolloutsState(state)
        assertNull(metadata.written)
    }
}
