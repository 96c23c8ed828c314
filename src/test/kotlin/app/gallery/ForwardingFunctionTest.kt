/*
 * Checks that ForwardingFunction sends kind 0 to Handlers.primary and the other kinds tried, 1 and
 * -1, to Handlers.alternate.
 */
package app.gallery

import app.handlers.Handlers
import org.junit.Assert.assertEquals
import org.junit.Test

class ForwardingFunctionTest {
    @Test
    fun kindChoosesTheCallback() {
        val seen = mutableListOf<String>()
        Handlers.primary = { seen += "primary $it" }
        Handlers.alternate = { seen += "alternate $it" }
        listOf(0, 1, -1).forEach { ForwardingFunction(it)(it) }
        assertEquals(listOf("primary 0", "alternate 1", "alternate -1"), seen)
    }
}
