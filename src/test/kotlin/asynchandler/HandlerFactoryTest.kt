/*
 * Sends one message through a handler made by HandlerFactory.createHandler on the main looper and
 * checks that the handler marked that message asynchronous.
 */
package asynchandler

import android.os.Looper
import android.os.Message
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HandlerFactoryTest {
    @Test
    fun handlerSendsAsynchronousMessages() {
        val message = Message.obtain()
        HandlerFactory.createHandler(Looper.getMainLooper()).sendMessage(message)
        assertTrue(message.isAsynchronous)
    }
}
