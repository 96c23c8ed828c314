/*
 * Runs one deferred action on two references, and dispatchType chooses which action. Each branch
 * casts primaryRef and secondaryRef to the types it needs, so a mismatched pair fails with
 * ClassCastException only when run() executes, not at construction. Most branches pass the pair
 * straight to a static helper of a platform or library class. The larger ones release a semaphore
 * after a callback, stamp a time before one, deliver or queue an analytics event, complete a Tasks
 * source from a call's result, notify request listeners under a lock, or build the periodic upload
 * pipeline from CallbackAdapter instances. Any number outside 0–28 lands in the else branch.
 */
package app.runner

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DispatchQueue
import app.activity.BackDispatcher
import app.activity.BackInvokedCallbackRegistry
import app.analytics.ConfigHolder
import app.analytics.ErrorType
import report.StateReporter
import io.reactivex.BackpressureStrategy
import io.reactivex.functions.BiFunction
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import event.EventPriority
import app.futures.PendingState
import app.futures.ResultFuture
import logging.DebugLog
import io.reactivex.internal.subscribers.LambdaSubscriber
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableInterval
import app.platform.IntentHandler
import app.platform.TokenDispatcher
import org.reactivestreams.Publisher
import io.reactivex.schedulers.Schedulers
import app.session.EventDispatcher
import app.session.EventEngine
import app.session.NetworkAvailabilityCheck
import app.session.QueuedEvent
import app.session.SdkTaskRunner
import app.session.UploadPipelineStep
import io.reactivex.Flowable
import app.sync.SemaphoreHolder
import app.work.AuthToken
import app.work.RequestFactory
import app.work.RequestListener
import app.work.SessionHolder
import app.workdata.RequestResult
import app.workdata.TokenRegistry
import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.ProgressOutputStream
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.SessionEventsState
import com.facebook.appevents.codeless.CodelessLoggingEventListener
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.internal.FetchedAppSettings
import com.facebook.login.widget.LoginButton
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import guru.core.analytics.data.model.EventItem
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import java.util.Date
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.TimerTask
import java.util.concurrent.ScheduledFuture

/**
 * Runnable that performs one of several deferred actions, selected by [dispatchType],
 * on [primaryRef] and [secondaryRef].
 */
class DispatchRunnable(
    val dispatchType: Int,
    val primaryRef: Any?,
    val secondaryRef: Any?
) : Runnable {

    /**
     * The runnable keeps no state beyond its three constructor values, so running the same
     * instance twice repeats its action; case 0, for example, would release two permits.
     */
    override fun run() {
        when (dispatchType) {
            // The permit is released even when the callback throws.
            0 -> { // Run the callback, then release the executor's semaphore
                // The cast sits before the try, so a primaryRef of the wrong type throws before
                // the callback runs and no permit is released.
                val executor = primaryRef as SemaphoreExecutor
                try {
                    (secondaryRef as Runnable).run()
                } finally {
                    executor.semaphore.release()
                }
            }
            1 -> { // Record the run time, then run the callback
                // The timestamp is written before the callback runs, so the callback already sees
                // the new time, and the stamp stays even if the callback throws.
                val state = primaryRef as TimestampedExecutor
                val originalCallback = secondaryRef as Runnable
                val now = Date()
                // Date().time is milliseconds since the epoch, the same value
                // System.currentTimeMillis() gives.
                state.timestamp = now.time
                originalCallback.run()
            }
            2 -> { // Semaphore + callback dispatch
                // Both casts happen outside the try, so a wrong type for either reference throws
                // without releasing the holder's permit.
                val holder = primaryRef as SemaphoreHolder
                val callback = secondaryRef as Runnable
                // As in case 0, the permit is released after the callback, even when it throws.
                try {
                    callback.run()
                } finally {
                    (holder.semaphore as Semaphore).release()
                }
            }
            3 -> { // DispatchQueue dispatch
                DispatchQueue.a(
                    primaryRef as DispatchQueue,
                    secondaryRef as Runnable
                )
            }
            4 -> { // Start the periodic event upload
                // Case 4 builds the upload daemon. An interval tick and the latest event-bus
                // signal are combined, filtered, and each surviving value becomes an upload
                // publisher, with uploads run one at a time. The resulting subscription is
                // registered with the engine.
                val engine = primaryRef as EventEngine

                EventDispatcher.executor.execute(SdkTaskRunner(1))
                DebugLog.log("startWork")

                // This value is the interval's period in seconds; a negative value becomes 0
                // through the maxOf below.
                val lastProcessed = engine.uploadPeriodInSecond
                DebugLog.trace("pollEvents()!! $lastProcessed ${engine.batchSize}")

                val unit = TimeUnit.SECONDS
                Flowable.bufferSize()
                val scheduler = Schedulers.io()
                // FlowableInterval is constructed directly instead of through Flowable.interval,
                // so the null checks that factory would make are repeated here.
                ObjectHelper.requireNonNull(unit, "unit is null")
                ObjectHelper.requireNonNull(scheduler, "scheduler is null")

                val delaySeconds = 5L

                // With the fixed 5 s delay and a period of, for example, 60, the first tick, 0,
                // fires 5 s after subscription on the io scheduler. After that it emits 1, 2, 3
                // and so on every 60 s.
                val timeSource = FlowableInterval(
                    maxOf(0L, delaySeconds),
                    maxOf(0L, lastProcessed),
                    unit,
                    scheduler
                )
                // If downstream is slow, only the newest tick is kept; older ticks are dropped
                // instead of raising MissingBackpressureException.
                val timedSource = timeSource.onBackpressureLatest()

                // Under backpressure the subject's Flowable also keeps only its latest item.
                val busSource = EventDispatcher.eventSubject.toFlowable(BackpressureStrategy.LATEST)
                // CallbackAdapter(12).apply hands each bus item to SessionResultHandler.x and
                // emits the result cast to Unit?.
                val filteredBus = busSource.map(CallbackAdapter(12))

                val backpressure = NetworkAvailabilityCheck(engine)
                // combineLatest emits nothing until both sources have produced once, so no upload
                // happens before the first tick at 5 s and the first bus item. After that, each
                // new tick or bus item is paired with the other side's latest value through
                // NetworkAvailabilityCheck.
                val combiner = BiFunction { tick: Any, bus: Any -> backpressure(tick as Long, bus as Unit) }
                val sources = arrayOf<Publisher<*>>(timedSource, filteredBus)
                val bufferSize = Flowable.bufferSize()
                // verifyPositive throws if bufferSize is 0 or negative.
                ObjectHelper.verifyPositive(bufferSize, "bufferSize")
                // Functions.toFunction adapts the two-argument combiner to the array form that
                // this combineLatest overload takes.
                val combinedStream = Flowable.combineLatest(sources, Functions.toFunction(combiner), bufferSize)

                val flattenedStream = combinedStream.onBackpressureLatest()
                // CallbackAdapter(16).test reaches its default branch, SessionResultHandler.t, so
                // only values for which that returns true reach an upload.
                val validatedStream = flattenedStream.filter(CallbackAdapter(16))

                // concatMap subscribes to one upload publisher at a time. Combined values beyond
                // its small prefetch are then dropped by the onBackpressureLatest above instead of
                // piling up while an upload runs.
                val uploadProcessor = validatedStream.concatMap {
                    UploadPipelineStep(engine, 0)(it) as Publisher<*>
                }

                val onNext = CallbackAdapter(17)
                val onError = CallbackAdapter(18)
                // RequestMax requests an unbounded amount. Results go to
                // CallbackAdapter(17).accept, errors go to CallbackAdapter(18).accept, which calls
                // SessionResultHandler.w, and completion runs the empty action.
                val errorSubscriber = LambdaSubscriber(onNext, onError, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE)
                uploadProcessor.subscribe(errorSubscriber)

                // LambdaSubscriber is a Disposable, so disposing the engine's container cancels
                // the whole chain, the interval included.
                engine.disposables.add(errorSubscriber)

                DebugLog.log("UploadEventDaemon started!!")

                // secondaryRef is read only for this log entry, as a nullable Long. Because the
                // cast happens after subscribe, a value of another type throws while the pipeline
                // is already running.
                val logParams = mapOf("startUploadDelayInSecond" to (secondaryRef as Long?))
                ConfigHolder.instance
                StateReporter.getInstance().logState(
                    ErrorType.STATE_START_WORK,
                    logParams
                )
            }
            5 -> { // Event delivery dispatch
                val item = primaryRef as EventItem
                val options = secondaryRef as EventPriority
                // Once the dispatcher has started, the event is delivered at once with 0L as the
                // third argument. Before that, the event and its priority are wrapped in a
                // QueuedEvent and offered to pendingEvents.
                if (EventDispatcher.started.get()) {
                    DebugLog.log("EventDispatcher deliverEvent!")
                    EventDispatcher.deliver(item, options, 0L)
                } else {
                    DebugLog.log("EventDispatcher deliverEvent pending!")
                    EventDispatcher.pendingEvents.offer(QueuedEvent(item, options))
                }
            }
            // Cases 6 to 19 hand both references to one SDK or platform method. The casts fix the
            // types each caller must pass, in the order primaryRef then secondaryRef unless noted.
            6 -> { // AccessTokenManager.e
                AccessTokenManager.e(
                    primaryRef as AccessTokenManager,
                    secondaryRef as AccessToken.AccessTokenRefreshCallback
                )
            }
            7 -> { // FacebookSdk.d
                FacebookSdk.d(
                    primaryRef as Context,
                    secondaryRef as String
                )
            }
            8 -> { // GraphRequest.Companion.a(list, batch)
                // Only the raw ArrayList type is checked, so a list holding other element types
                // fails later, when an element is used as a GraphRequest.
                @Suppress("UNCHECKED_CAST")
                GraphRequest.Companion.a(
                    (primaryRef as ArrayList<*>) as ArrayList<GraphRequest>,
                    secondaryRef as GraphRequestBatch
                )
            }
            9 -> { // ProgressOutputStream.c
                ProgressOutputStream.c(
                    primaryRef as GraphRequestBatch.OnProgressCallback,
                    secondaryRef as ProgressOutputStream
                )
            }
            10 -> { // AppEventQueue.d(apid, appEvent)
                AppEventQueue.d(
                    primaryRef as AccessTokenAppIdPair,
                    secondaryRef as AppEvent
                )
            }
            11 -> { // AppEventQueue.a(apid, sessionEventsState)
                AppEventQueue.a(
                    primaryRef as AccessTokenAppIdPair,
                    secondaryRef as SessionEventsState
                )
            }
            12 -> { // AppEventsLoggerImpl.Companion.b(context, impl)
                AppEventsLoggerImpl.Companion.b(
                    primaryRef as Context,
                    secondaryRef as AppEventsLoggerImpl
                )
            }
            // Here the order is reversed: secondaryRef, the Bundle, is the first argument and
            // primaryRef, the String, is the second.
            13 -> { // CodelessLoggingEventListener.a(bundle, eventName)
                CodelessLoggingEventListener.a(
                    secondaryRef as Bundle,
                    primaryRef as String
                )
            }
            14 -> { // ViewIndexer.b(viewIndexer, task)
                ViewIndexer.b(
                    primaryRef as ViewIndexer,
                    secondaryRef as TimerTask
                )
            }
            15 -> { // ViewIndexer.a(eventName, viewIndexer)
                ViewIndexer.a(
                    primaryRef as String,
                    secondaryRef as ViewIndexer
                )
            }
            16 -> { // Task.Companion.b(future, taskCompletionSource)
                Task.Companion.b(
                    primaryRef as ScheduledFuture<*>,
                    secondaryRef as TaskCompletionSource<*>
                )
            }
            17 -> { // LoginButton.b(button, fetchedAppSettings)
                LoginButton.b(
                    primaryRef as LoginButton,
                    secondaryRef as FetchedAppSettings
                )
            }
            18 -> { // LoginButton.c(appId, button)
                LoginButton.c(
                    primaryRef as String,
                    secondaryRef as LoginButton
                )
            }
            19 -> { // IntentHandler.handle(intent)
                (primaryRef as IntentHandler).handle(secondaryRef as Intent)
            }
            // The result of c() completes the task source. Any Exception completes it
            // exceptionally instead of escaping the runnable, while an Error still propagates and
            // leaves the task incomplete.
            20 -> { // Complete the task with the messaging call's result
                @Suppress("UNCHECKED_CAST")
                val task = secondaryRef as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                val delivery = primaryRef as com.google.firebase.messaging.o_2
                try {
                    task.setResult(delivery.c())
                } catch (e: Exception) {
                    task.setException(e)
                }
            }
            21 -> { // BackInvokedCallbackRegistry
                BackInvokedCallbackRegistry.addObserverForBackInvoker(
                    primaryRef as BackInvokedCallbackRegistry,
                    secondaryRef as BackDispatcher
                )
            }
            22 -> { // RequestFactory dispatch
                val factory = primaryRef as RequestFactory
                val result = secondaryRef as RequestResult
                // Listeners are called while factory.lock is held, so code that also synchronizes
                // on that lock cannot change the list during the loop. Each listener receives the
                // result with false as its second argument.
                synchronized(factory.lock) {
                    @Suppress("UNCHECKED_CAST")
                    for (listener in factory.listeners as ArrayList<RequestListener>) {
                        listener.onComplete(result, false)
                    }
                }
            }
            23 -> { // Cancel the future once the holder's future holds a PendingState
                val session = primaryRef as SessionHolder
                val future = secondaryRef as ResultFuture<*>
                // The future is cancelled with interruption only while the holder's resultFuture
                // value is a PendingState; any other value leaves it running.
                if (session.resultFuture.value is PendingState) {
                    future.cancel(true)
                }
            }
            24 -> { // JobInfoSchedulerService.jobFinished
                JobInfoSchedulerService.a
                val service = primaryRef as JobInfoSchedulerService
                val params = secondaryRef as JobParameters
                // Passing false tells JobScheduler that the job does not need rescheduling.
                service.jobFinished(params, false)
            }
            25 -> { // TokenRegistry.release(token, 3)
                // The dispatcher's handler is cast to TokenRegistry, so a handler of any other
                // type throws instead of releasing the token.
                val dispatcher = primaryRef as TokenDispatcher
                val token = secondaryRef as AuthToken
                (dispatcher.handler as TokenRegistry).release(token, 3)
            }
            // Cases 26 to 28 pass a Tasks completion source to a Firebase plugin helper. The cast
            // checks only the raw type, not the result type the source carries.
            26 -> { // FlutterFirebaseAuthPlugin
                @Suppress("UNCHECKED_CAST")
                val result = secondaryRef as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                FlutterFirebaseAuthPlugin.M(
                    primaryRef as FlutterFirebaseAuthPlugin,
                    result
                )
            }
            27 -> { // FlutterFirebaseCorePlugin
                @Suppress("UNCHECKED_CAST")
                val result = secondaryRef as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                val appName = primaryRef as String
                FlutterFirebaseCorePlugin.m(result, appName)
            }
            28 -> { // FlutterFirebaseFirestorePlugin
                @Suppress("UNCHECKED_CAST")
                val result = secondaryRef as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                FlutterFirebaseFirestorePlugin.G(
                    primaryRef as FlutterFirebaseFirestorePlugin,
                    result
                )
            }
            else -> {
                // Every unlisted dispatchType, negative or above 28, ends here, so it is treated
                // as a Firestore Result call with primaryRef as a nullable Boolean.
                @Suppress("UNCHECKED_CAST")
                val id = secondaryRef as GeneratedAndroidFirebaseFirestore.Result<Any?>
                FlutterFirebaseFirestorePlugin.P(primaryRef as Boolean?, id)
            }
        }
    }
}
