/*
 * Builds the stages of an RxJava upload pipeline for an EventEngine, chosen by kind. Kind 0 polls
 * events as a single list, kind 1 splits a list into batchSize chunks, and kind 2 uploads one
 * chunk. Kind 3 and the default kind decide retries for each error. The stages reach one another
 * through CallbackAdapter, which routes apply and accept calls back to these lambdas.
 */
package app.session

import app.event.EventRecord
import app.time.EventSerializer
import callbacks.ListLambda
import common.CapturingLambda
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.flowable.FlowableJust
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import logging.DebugLog
import org.reactivestreams.Publisher
import retrofit2.HttpException

class UploadPipelineStep(@JvmField val uploader: EventEngine, @JvmField val kind: Int) : Lambda<Any?>(1),
    Function1<Any?, Any?> {

    override operator fun invoke(p1: Any?): Any? = when (kind) {
        // 0: pick serial or batch upload
        0 -> {
            val source: Flowable<EventRecord>
            if (uploader.serialUpload) {
                DebugLog.log("pollEvents: use serial upload (uploadEvents2)")
                source = uploader.uploadEvents2()
            } else {
                DebugLog.log("pollEvents: use batch upload (uploadEvents)")
                source = uploader.uploadEvents(uploader.batchSize)
            }
            // Errors while polling are handed to SessionResultHandler instead of ending the
            // stream.
            source.toList().toFlowable().onErrorResumeNext(Function { e: Throwable -> SessionResultHandler.u(e) as Flowable<List<EventRecord>> })
        }

        // 1: split the events into batches
        1 -> {
            val eventList = p1 as List<*>
            val size = eventList.size
            // Example: 25 events with batchSize 10 give 3 parts with subList ranges 0-10, 10-20
            // and 20-25; an empty list gives none, and the Flowable completes empty.
            val parts = Math.ceil(size.toDouble() / uploader.batchSize).toInt()
            Flowable.fromIterable(ArrayList<Any?>(parts).apply {
                var index = 0
                while (index < parts) {
                    add(eventList.subList(index * uploader.batchSize, if (size > (index + 1) * uploader.batchSize) (index + 1) * uploader.batchSize else size))
                    index++
                }
            })
        }

        // 2: upload one batch
        2 -> {
            val events = p1 as List<*>
            val payload = EventSerializer.encode(events)
            val request = uploader.upload(payload)
            // The request runs on EventEngine.scheduler. A success passes through CapturingLambda
            // via CallbackAdapter kind 4, a failure becomes UploadCallback's false, and the final
            // value goes through ListLambda via kind 5.
            val scheduled = request.map { SessionResultHandler.f(it) as Boolean }.subscribeOn(EventEngine.scheduler)
            val hooked = scheduled.doOnSuccess { CallbackAdapter(CapturingLambda(1, uploader, events), 4).accept(it) }
            val recovered = hooked.onErrorReturn { UploadCallback(0, events).apply(it) as Boolean }
            recovered.map { CallbackAdapter(ListLambda(events, 5), 5).apply(it) }
        }

        // 3: retry at once only for HTTP 405 and 406
        3 -> {
            val error = p1 as Throwable
            val code: Int? = (error as? HttpException)?.code()
            // A non-HTTP error has a null code, so it is never retried.
            if (code != 405 && code != 406) {
                DebugLog.log("uploadEvents2: no retry for error=$error")
                ObjectHelper.requireNonNull(error, "throwable is null")
                Flowable.error<Long>(error)
            } else {
                DebugLog.log(
                    "uploadEvents2: retry immediately for http:" +
                            "${(error as? HttpException)?.code()}"
                )
                FlowableJust(0L)
            }
        }

        // otherwise: map each error through the retry decision
        else -> {
            val errors = p1 as Flowable<Throwable>
            // Each incoming error goes through CallbackAdapter kind 12 to kind 3 above, so the
            // result emits 0L for HTTP 405 or 406 and fails with the original error otherwise.
            errors.flatMap { CallbackAdapter(UploadPipelineStep(uploader, 3), 12).apply(it) as Publisher<*> }
        }
    }
}
