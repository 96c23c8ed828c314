/*
 * Tests CallbackAdapter kind 0 used as a task continuation that turns a failed task into a
 * FirebaseFirestoreException. A gRPC status maps to the matching error code, with the status
 * description as the message or the status cause as the cause. Any other exception becomes
 * UNKNOWN, keeping its message and itself as the cause. An existing Firestore exception passes
 * through as the same instance, and a successful null result stays null.
 */
package app.runner

import app.firestore.FirestoreErrorCode
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.StatusRuntimeException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    /**
     * The inline executor runs the continuation on the calling thread, so its exception or result
     * can be read right after.
     */
    private fun Task<Any?>.continued() = continueWith({ it.run() }, CallbackAdapter(0))

    @Test
    fun failedTaskBecomesAFirestoreErrorWithItsGrpcStatus() {
        fun failure(e: Exception) = Tasks.forException<Any?>(e).continued().exception as FirebaseFirestoreException
        val down = failure(StatusRuntimeException(Status.UNAVAILABLE.withDescription("down")))
        assertEquals(FirestoreErrorCode.UNAVAILABLE to "down", down.code to down.message)
        val cause = IllegalStateException("refused")
        val denied = failure(StatusException(Status.PERMISSION_DENIED.withCause(cause)))
        assertEquals(FirestoreErrorCode.PERMISSION_DENIED, denied.code)
        assertSame(cause, denied.cause)
        val io = IOException("reset")
        val unknown = failure(io)
        assertEquals(FirestoreErrorCode.UNKNOWN to "reset", unknown.code to unknown.message)
        assertSame(io, unknown.cause)
        val own = FirebaseFirestoreException("aborted", FirestoreErrorCode.ABORTED)
        assertSame(own, failure(own))

        val ok = TaskCompletionSource<Any?>().apply { setResult(null) }.task.continued()
        assertTrue(ok.isSuccessful)
        assertNull(ok.result)
        assertFalse(CallbackAdapter(0).check(1, 2, 3, 4, 5))
    }
}
