/*
 * Invokes the found addSuppressed reflectively and expects the later exception to be the first
 * one's only suppressed entry.
 */
package support.reflect

import org.junit.Assert.assertSame
import org.junit.Test

class SuppressedMethodLookupTest {
    @Test
    fun findsAddSuppressed() {
        val error = Exception("first")
        val later = Exception("later")
        SuppressedMethodLookup.addSuppressedMethod!!.invoke(error, later)
        assertSame(later, error.suppressed.single())
    }
}
