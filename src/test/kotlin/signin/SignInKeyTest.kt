/*
 * API keys equal one another whatever their string, default keys equal one another, and an API key
 * does not equal a default key.
 */
package signin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class SignInKeyTest {
    @Test
    fun keysOfOneKindAreOneKey() {
        val clients = hashMapOf<Any, String>(SignInApiKey("a") to "api", SignInDefaultKey() to "default")
        assertEquals("api", clients[SignInApiKey("b")])
        assertEquals("default", clients[SignInDefaultKey()])
        assertFalse(SignInApiKey("a").equals(SignInDefaultKey()))
    }
}
