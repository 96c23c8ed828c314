/*
 * Each callback-style MeasurementManager method is wrapped as a suspend function through one
 * helper, call, which hands the platform an executor and an OutcomeReceiver that resumes the
 * waiting coroutine; request objects become platform requests through toPlatform before the call.
 */
package measurement

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.os.OutcomeReceiver
import android.view.InputEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The measurement operations over the platform's [MeasurementManager]: each call suspends until the
 * platform answers, resuming with its result or throwing its error.
 */
abstract class MeasurementManagerImpl(private val manager: MeasurementManager) : MeasurementApi() {
    override suspend fun deleteRegistrations(request: DeletionRequest): Any? =
        call { e, r -> manager.deleteRegistrations(request.toPlatform(), e, r) }

    override suspend fun getMeasurementApiStatus(): Any? =
        call<Int> { e, r -> manager.getMeasurementApiStatus(e, r) }

    override suspend fun registerWebSource(request: WebSourceRequest): Any? =
        call { e, r -> manager.registerWebSource(request.toPlatform(), e, r) }

    override suspend fun registerWebTriggerRequest(request: WebTriggerRequest): Any? =
        call { e, r -> manager.registerWebTrigger(request.toPlatform(), e, r) }

    override suspend fun registerSourceRequest(request: SourceRequest): Any? =
        call { e, r -> manager.registerSource(request.toPlatform(), e, r) }

    override suspend fun registerSource(uri: Uri, inputEvent: InputEvent?): Any? =
        call { e, r -> manager.registerSource(uri, inputEvent, e, r) }

    override suspend fun registerTrigger(uri: Uri): Any? =
        call { e, r -> manager.registerTrigger(uri, e, r) }

    /**
     * The platform reports on the DispatchExecutor made here with kind 0, and the caller's
     * coroutine stays suspended until one of the receiver's methods runs or the coroutine is
     * cancelled.
     */
    private suspend fun <T> call(op: (Executor, OutcomeReceiver<T, Exception>) -> Unit): T =
        suspendCancellableCoroutine { c ->
            op(DispatchExecutor(0), object : OutcomeReceiver<T, Exception> {
                override fun onResult(result: T) = c.resume(result)
                // The platform's exception is rethrown where the caller suspended, so a failed
                // operation surfaces as an exception from these functions rather than as a
                // returned value.
                override fun onError(error: Exception) = c.resumeWithException(error)
            })
        }
}
