package app.runner

import app.analytics.ConfigHolder
import app.analytics.ErrorType
import app.filters.IntFiveFilter
import app.firestore.FirestoreErrorCode
import app.functions.StreamConsumer
import app.functions.StreamFunction
import app.functions.StreamPredicate
import app.logging.DebugLog
import app.operators.OperatorSignals
import app.result.EmptySessionResult
import app.result.SessionResult
import app.result.SessionStatus
import app.result.StatusSessionResult
import app.session.ResultObserver
import app.session.SessionResultHandler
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

/**
 * One class serves many callback interfaces, and kind picks the behaviour inside each method. A
 * kind that a method does not list falls through to that method's else branch.
 */
class CallbackAdapter(
    val kind: Int
) : FacebookSdk.GraphRequestCreator, StreamConsumer<Any?>, StreamPredicate<Any?>, IntFiveFilter, FeatureManager.Callback, StreamFunction<Any?, Any?>, Continuation<Any?, Void?> {

    /**
     * The no-arg form uses kind 20, which makes accept forward values to ResultObserver.instance.
     */
    constructor() : this(20) {
        ResultObserver.instance
    }

    override fun createPostRequest(token: AccessToken?, s: String?, `object`: JSONObject?, callback: GraphRequest.Callback?): GraphRequest =
        FacebookSdk.b(token, s, `object`, callback)

    override fun onCompleted(z: Boolean) {
        when (kind) {
            26 -> FacebookSdk.g(z)
            27 -> FacebookSdk.f(z)
            28 -> FacebookSdk.a(z)
            else -> FacebookSdk.c(z)
        }
    }

    override fun accept(value: Any?) {
        when (kind) {
            4 -> SessionResultHandler.VALIDATE_EVENTS_LOG(value)
            // Kinds 8 and 17 only cast the value. Null passes, and a wrong type throws.
            8 -> {
                val bool = value as Boolean?
            }
            9 -> SessionResultHandler.STREAM_ERROR_LOG(value)
            15 -> SessionResultHandler.FORCE_TRIGGER_LOG(value)
            17 -> {
                val list = value as List<*>?
            }
            18 -> SessionResultHandler.POLL_STREAM_ERROR(value)
            19 -> SessionResultHandler.VALIDATE_EVENTS_RESULT(value)
            20 -> ResultObserver.instance(value)
            23 -> SessionResultHandler.FG_HELPER_ERROR(value)
            else -> SessionResultHandler.UPLOAD_HTTP_ERROR(value)
        }
    }

    override fun apply(value: Any?): Any? {
        when (kind) {
            2 -> return SessionResultHandler.SESSION_START_RESULT(value) as SessionResult?
            3 -> {
                val throwable = value as Throwable
                DebugLog.logger.error("active error! $throwable")
                ConfigHolder.instance
                com.bumptech.glide.d_2.p().logError(ErrorType.ERROR_SESSION_START_ERROR, throwable.message)
                // The error is logged and replaced by an EmptySessionResult, so downstream
                // receives a value instead of the failure.
                return EmptySessionResult()
            }
            5 -> {
                SessionResultHandler.ALWAYS_TRUE_LIST(value)
                return true
            }
            6 -> return SessionResultHandler.LIST_SESSION_RESULT(value) as SessionResult?
            7 -> {
                // The throwable is only cast, and the result is the same error status for any
                // cause.
                val throwable = value as Throwable
                return StatusSessionResult(SessionStatus.error)
            }
            12 -> return SessionResultHandler.ALWAYS_TRUE_UNIT(value) as Unit?
            13 -> {
                val it = value as Throwable
                ConfigHolder.instance
                com.bumptech.glide.d_2.p().logError(ErrorType.ERROR_DELETE_EXPIRED, it.message)
                // After logging, Pair(-1, -1) stands in as the result.
                return Pair(-1, -1)
            }
            14 -> {
                SessionResultHandler.BOOLEAN_IGNORE(value)
                return true
            }
            21 -> {
                SessionResultHandler.NON_EMPTY_LIST_CHECK(value)
                return true
            }
            else -> {
                SessionResultHandler.IDENTITY_BOOLEAN(value)
                return OperatorSignals.complete
            }
        }
    }

    override fun test(value: Any?): Boolean = when (kind) {
        10 -> SessionResultHandler.NON_EMPTY_LIST(value) as Boolean
        11 -> SessionResultHandler.LIST_IGNORE(value) as Boolean
        else -> SessionResultHandler.NETWORK_STATE_HANDLER(value) as Boolean
    }

    override fun then(task: Task<Any?>): Void? {
        try {
            if (task.isSuccessful) {
                return task.result as Void?
            } else {
                var ex = task.exception
                // gRPC status exceptions are converted through fromStatus. An existing
                // FirebaseFirestoreException is rethrown unchanged, and anything else is wrapped
                // with UNKNOWN. A null exception gives a null message and a null cause.
                if (ex is StatusException) {
                    ex = FirestoreExceptions.fromStatus(ex.a)
                } else if (ex is StatusRuntimeException) {
                    ex = FirestoreExceptions.fromStatus(ex.a)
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
     * Always false, whatever the five values are.
     */
    override fun check(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean = false
}
