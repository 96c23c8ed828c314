/*
 * Serves as a table of small callbacks for the session and upload streams, and the companion
 * exposes one shared instance for each id from 0 to 20. Branches convert values (Unit to
 * Result.success or true, a list to its non-emptiness, a record to its data), log validation
 * counts and errors, report upload failures to StateReporter, and track changes in network
 * availability. Any id outside 0 to 19 falls to the else branch, which logs a Throwable under the
 * FgHelper tag.
 */
package app.session

import androidx.work.ListenableWorker.Result
import app.analytics.ConfigHolder
import app.analytics.ErrorType
import app.event.EventRecord
import io.reactivex.Flowable
import io.reactivex.internal.operators.flowable.FlowableEmpty
import logging.DebugLog
import network.NetworkMonitor
import report.StateReporter
import retrofit2.HttpException

/**
 * Each id has its own branch, and each branch casts p1 to the type it expects, so a mismatched
 * input throws ClassCastException.
 */
class SessionResultHandler(val id: Int) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? = when(id) {
    0 -> {
// A null input throws here, because Unit is a non-nullable type.
p1 as Unit
val successResult = Result.success()
successResult
    }
    1 -> {
val pair = p1 as Pair<*, *>
// For example, a pair (3, 2) logs "validateEvents deleted:3 reset:2". Both parts must be Numbers.
DebugLog.debug("validateEvents deleted:${(pair.first as Number).toInt()} reset:${(pair.second as Number).toInt()}")
Unit
    }
    2 -> {
p1 as List<*>
true
    }
    3 -> {
p1 as List<*>
Result.success()
    }
    4 -> {
p1 as Unit
true
    }
    5 -> {
// Accepts either null or a Boolean and discards it.
p1 as Boolean?
Unit
    }
    6 -> {
val error = p1 as Throwable?
val scheduler = EventEngine.scheduler
DebugLog.logError("logSessionActive stream error: ${error}")
Unit
    }
    7 -> {
// This is a non-null cast, so a null input throws instead of passing through.
val value = p1 as Boolean
value
    }
    8 -> {
val error = p1 as Throwable
val tracker = ConfigHolder.lazyInstance
StateReporter.getInstance().logEvent(ErrorType.UPLOAD_FAIL, error.message)
val scheduler = EventEngine.scheduler
DebugLog.logError("pollEvents upload error: ${error}")
val capacity = Flowable.bufferSize()
// The upload error is logged, then FlowableEmpty.INSTANCE is returned as the result.
FlowableEmpty.INSTANCE
    }
    9 -> {
p1 as List<*>
Unit
    }
    10 -> {
val error = p1 as Throwable
val tracker = ConfigHolder.lazyInstance
StateReporter.getInstance().logEvent(ErrorType.UPLOAD_FAIL, error.message)
val scheduler = EventEngine.scheduler
DebugLog.logError("pollEvents stream error: ${error}")
Unit
    }
    11 -> {
val scene = p1 as String
val scheduler = EventEngine.scheduler
DebugLog.logInfo("Force Trigger: $scene")
Unit
    }
    12 -> {
val pair = p1 as Pair<*, *>
DebugLog.debug("validateEvents deleted:${(pair.first as Number).toInt()} reset:${(pair.second as Number).toInt()}")
Unit
    }
    13 -> {
val events = p1 as List<*>
// An empty list gives false, and a list with at least one element gives true.
events.isNotEmpty()
    }
    14 -> {
val batch = p1 as List<*>
batch.isNotEmpty()
    }
    15 -> {
p1 as Unit
true
    }
    16 -> {
val session = p1 as EventRecord
session.data
    }
    17 -> {
val error = p1 as Throwable
val tracker = ConfigHolder.lazyInstance
StateReporter.getInstance().logEvent(ErrorType.UPLOAD_FAIL, error.message)
// An error that is not an HttpException gives a null code, which matches neither case below and is
// only reported.
val httpCode = (error as? HttpException)?.code()
when(httpCode) {
        // Only codes 405 and 406 add a log line, while every code is still reported above.
        405, 406 -> {
   val  scheduler2 = EventEngine.scheduler
   DebugLog.logInfo("uploadEvents2 error http:${httpCode}, retry immediately")
}
    }
Unit
    }
    18 -> {
val e = p1 as EventRecord
e.data
    }
    19 -> {
val available = p1 as Boolean
val gate = NetworkMonitor.available
// getAndSet stores the new state and returns the old one, so only a change is logged and
// triggered, in either direction. For example, false followed by true fires once, and a second
// true fires nothing.
val previous = gate.getAndSet(available)
if (previous != available) {
    DebugLog.debug("Network available: $available")
    EventDispatcher.trigger("NETWORK_AVAILABLE")
}
Unit
    }
    else -> {
val error = p1 as Throwable
DebugLog.tag("FgHelper").logThrowable(error)
Unit
    }
  }

  companion object {
    /**
     * Each instance holds only its id, so any caller can reuse these shared instances.
     */
    @JvmField
    val b: SessionResultHandler = SessionResultHandler(0)

    @JvmField
    val c: SessionResultHandler = SessionResultHandler(1)

    @JvmField
    val d: SessionResultHandler = SessionResultHandler(2)

    @JvmField
    val e: SessionResultHandler = SessionResultHandler(3)

    @JvmField
    val f: SessionResultHandler = SessionResultHandler(4)

    @JvmField
    val i: SessionResultHandler = SessionResultHandler(5)

    @JvmField
    val s: SessionResultHandler = SessionResultHandler(6)

    @JvmField
    val t: SessionResultHandler = SessionResultHandler(7)

    @JvmField
    val u: SessionResultHandler = SessionResultHandler(8)

    @JvmField
    val v: SessionResultHandler = SessionResultHandler(9)

    @JvmField
    val w: SessionResultHandler = SessionResultHandler(10)

    @JvmField
    val x: SessionResultHandler = SessionResultHandler(11)

    @JvmField
    val y: SessionResultHandler = SessionResultHandler(12)

    @JvmField
    val z: SessionResultHandler = SessionResultHandler(13)

    @JvmField
    val A: SessionResultHandler = SessionResultHandler(14)

    @JvmField
    val B: SessionResultHandler = SessionResultHandler(15)

    @JvmField
    val C: SessionResultHandler = SessionResultHandler(16)

    @JvmField
    val D: SessionResultHandler = SessionResultHandler(17)

    @JvmField
    val E: SessionResultHandler = SessionResultHandler(18)

    @JvmField
    val F: SessionResultHandler = SessionResultHandler(19)

    @JvmField
    val G: SessionResultHandler = SessionResultHandler(20)
  }
}
