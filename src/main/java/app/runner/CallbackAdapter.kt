/*
 * Selects the behaviour of several single-method callback interfaces from the integer kind fixed
 * at construction, so one instance can act as an Rx consumer, predicate or mapper, a Facebook SDK
 * callback, or a Tasks continuation. The Rx methods mostly pass their argument to a
 * SessionResultHandler static picked by kind, and each has an else branch that every unlisted kind
 * falls into. For example, kind 12 reaches x in apply but the default D in accept. then() turns a
 * failed task into a FirebaseFirestoreException, and check accepts nothing.
 */
package app.runner

import app.analytics.ConfigHolder
import app.analytics.ErrorType
import app.filters.IntFiveFilter
import app.firestore.FirestoreErrorCode
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import logging.DebugLog
import io.reactivex.internal.util.NotificationLite
import androidx.work.ListenableWorker.Result
import app.session.ThrowableLogger
import app.session.SessionResultHandler
import report.StateReporter
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.FeatureManager
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestoreException
import io.grpc.StatusException
import io.grpc.StatusRuntimeException
import org.json.JSONObject

class CallbackAdapter(
    val kind: Int
) : FacebookSdk.GraphRequestCreator, Consumer<Any?>, Predicate<Any?>, IntFiveFilter, FeatureManager.Callback, Function<Any?, Any?>, Continuation<Any?, Void?> {

    /**
     * The no-arg form uses kind 20, which makes accept forward values to ThrowableLogger.instance.
     */
    constructor() : this(20) {
        ThrowableLogger.INSTANCE
    }

    override fun createPostRequest(token: AccessToken?, s: String?, `object`: JSONObject?, callback: GraphRequest.Callback?): GraphRequest =
        FacebookSdk.b(token, s, `object`, callback)

    /**
     * Kinds 26, 27 and 28 each pick their own FacebookSdk method; every other kind, including the
     * no-arg default of 20, goes to FacebookSdk.c.
     */
    override fun onCompleted(z: Boolean) {
        when (kind) {
            26 -> FacebookSdk.g(z)
            27 -> FacebookSdk.f(z)
            28 -> FacebookSdk.a(z)
            else -> FacebookSdk.c(z)
        }
    }

    /**
     * Any kind not listed, for example 12 or 16, falls through to SessionResultHandler.D.
     */
    override fun accept(value: Any?) {
        when (kind) {
            4 -> SessionResultHandler.c(value)
            8 -> {
                val bool = value as Boolean?
            }
            9 -> SessionResultHandler.s(value)
            15 -> SessionResultHandler.x(value)
            17 -> {
                val list = value as List<*>?
            }
            18 -> SessionResultHandler.w(value)
            19 -> SessionResultHandler.y(value)
            20 -> ThrowableLogger.INSTANCE(value)
            23 -> SessionResultHandler.G(value)
            else -> SessionResultHandler.D(value)
        }
    }

    /**
     * Kinds 5, 14 and 21 call their handler only for its effect and emit true. The default calls
     * SessionResultHandler.t and then emits NotificationLite.complete(), RxJava's internal
     * completion marker.
     */
    override fun apply(value: Any): Any? {
        when (kind) {
            // The cast throws ClassCastException if b returns something that is not a Result or
            // null.
            2 -> return SessionResultHandler.b(value) as Result?
            3 -> {
                // Kind 3 expects a Throwable; any other input throws here, before anything is
                // logged.
                val throwable = value as Throwable
                DebugLog.logger.error("active error! $throwable")
                ConfigHolder.instance
                // The throwable's message may be null, and it is passed on as it stands.
                StateReporter.getInstance().logError(ErrorType.ERROR_SESSION_START_ERROR, throwable.message)
                // The error is logged and replaced by a Result.Failure, so downstream
                // receives a value instead of the failure.
                return Result.Failure()
            }
            5 -> {
                SessionResultHandler.d(value)
                return true
            }
            6 -> return SessionResultHandler.e(value) as Result?
            7 -> {
                val throwable = value as Throwable
                return Result.failure()
            }
            // DispatchRunnable case 4 maps every event-bus item through this kind, so the combiner
            // there receives the Unit? returned by x.
            12 -> return SessionResultHandler.x(value) as Unit?
            13 -> {
                val it = value as Throwable
                ConfigHolder.instance
                StateReporter.getInstance().logError(ErrorType.ERROR_DELETE_EXPIRED, it.message)
                // The error is reported and then replaced by the pair (-1, -1), so downstream
                // receives a value rather than onError.
                return Pair(-1, -1)
            }
            14 -> {
                SessionResultHandler.i(value)
                return true
            }
            21 -> {
                SessionResultHandler.A(value)
                return true
            }
            else -> {
                SessionResultHandler.t(value)
                return NotificationLite.complete()
            }
        }
    }

    /**
     * Kinds 10 and 11 use z and d. Any other kind calls t, including 16, which DispatchRunnable
     * uses as its upload filter. A non-Boolean result throws ClassCastException.
     */
    override fun test(value: Any): Boolean = when (kind) {
        10 -> SessionResultHandler.z(value) as Boolean
        11 -> SessionResultHandler.d(value) as Boolean
        else -> SessionResultHandler.t(value) as Boolean
    }

    /**
     * On success the task result is returned cast to Void?. On failure, a gRPC StatusException or
     * StatusRuntimeException is first converted by FirestoreExceptions.fromStatus. Anything that
     * is still not a FirebaseFirestoreException, including a null exception, is wrapped with code
     * UNKNOWN and the original message.
     */
    override fun then(task: Task<Any?>): Void? {
        try {
            if (task.isSuccessful) {
                return task.result as Void?
            } else {
                var ex = task.exception
                if (ex is StatusException) {
                    ex = FirestoreExceptions.fromStatus(ex.status)
                } else if (ex is StatusRuntimeException) {
                    ex = FirestoreExceptions.fromStatus(ex.status)
                }
                if (ex is FirebaseFirestoreException) {
                    throw ex
                } else {
                    throw FirebaseFirestoreException(
                        ex?.message,
                        FirestoreErrorCode.UNKNOWN,
                        ex
                    )
                }
            }
        } catch (th: Throwable) {
            throw th
        }
    }

    /**
     * Returns false for every combination of the five ints.
     */
    override fun check(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean = false
}
