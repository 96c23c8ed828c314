/*
 * Packs a receiver, three arguments and an integer selector into one Runnable, so that many
 * unrelated deferred actions can share a single class. run casts the four stored objects to the
 * types the selected case expects and then performs that action. The longest case builds a
 * Firestore aggregation request from a query and a list of aggregate specs, sends it over the
 * remote channel, and completes a caller-supplied TaskCompletionSource through
 * TaskCallbackAdapter. Other cases deliver audio player errors and log records to Flutter event
 * sinks, schedule transport events, reschedule background work, release an AudioTrack, write
 * metadata, or forward the stored values to static handlers. The constructor must get objects that
 * match the casts for its id, or run fails with a ClassCastException.
 */
package firestore.bridge;

import proto.AggregationField;
import proto.AggregationQuery;
import proto.AverageAggregation;
import proto.CountAggregation;
import proto.FieldReference;
import proto.FirestoreMethods;
import proto.RunAggregationQueryRequest;
import proto.RunAggregationQueryResponse;
import proto.StructuredAggregationQuery;
import proto.StructuredQuery;
import proto.SumAggregation;

import query.AggregateRequest;
import query.AggregateSpec;
import query.AggregateSpecList;
import query.AverageSpec;
import query.CountSpec;
import app.firestore.FirestoreErrorCode;
import query.SumSpec;

import remote.RemoteBackend;
import remote.RemoteChannel;
import remote.RemoteConnection;

import shared.Adapter;
import shared.WorkId;

import rpc.MethodSpec;
import builder.MethodSpecBuilder;
import calls.CallType;
import marshal.ProtoMarshaller;
import marshal.ProtoMarshallers;
import state.StateHolder;
import queue.WorkQueue;
import chain.CallEventListenerFactory;
import callbacks.DeferredAction;

import audioevents.PlayerEventHandler;
import audioplayer.WrappedAudioPlayer;

import transport.EventContext;
import transport.TransportEvent;
import results.ScheduleCallback;
import scheduling.EventScheduler;
import backends.TransportBackend;
import delivery.DeliveryBackend;
import sync.SyncGuard;
import persistence.EventStore;

import background.WorkScheduler;
import background.WorkSchedulers;
import config.WorkConfig;

import webcompat.WebErrorCompat;
import app.http.DioAdapterPlugin;
import links.LinkData;
import sink.ReleaseListener;
import media.TrackConfig;
import output.AudioTrackOutput;
import metadata.MetadataStore;

import android.content.Context;
import android.media.AudioTrack;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;

import com.appsflyer.internal.AFc1bSDK;
import com.appsflyer.internal.AFj1rSDK;
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV2V4;
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV5V7;
import com.facebook.appevents.iap.InAppPurchaseUtils;
import com.facebook.appevents.suggestedevents.ViewOnClickListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.protobuf.E_2;
import com.google.protobuf.x;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.firebase.dynamiclinks.FlutterFirebaseDynamicLinksPlugin;
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.json.JSONObject;

public final class FirestoreTaskRunnable implements Runnable {
    /**
     * The type and meaning of the receiver and the three arguments depend on id, and run casts
     * them without checking.
     */
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * Selects the branch of run: values 0 to 22 have their own case, and any other value falls to
     * the metadata-writing default branch.
     */
    public final int id;

    public FirestoreTaskRunnable(Object receiver, Object firstArg, Object secondArg, Object thirdArg, int id) {
        this.id = id;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                FirestoreInstance instance = (FirestoreInstance) receiver;
                QueryModel query = (QueryModel) firstArg;
                ArrayList arrayList = (AggregateSpecList) secondArg;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) thirdArg;
                RemoteConnection connection = instance.clientLayer.connection;
                Task task = null;
                // When the connection is unavailable, no request is built and the else branch
                // yields an already-failed UNAVAILABLE task, so the caller still learns of the
                // failure through the same listeners.
                if (connection.available) {
                    RemoteBackend backend = (RemoteBackend) connection.backend;
                    Adapter serializer = backend.serializer;
                    TargetDescriptor target;
                    // The target is built once per query and cached on it.
                    synchronized (query) {
                        if (query.cachedTarget == null) {
                            query.cachedTarget = query.buildTarget(query.spec);
                        }
                        target = query.cachedTarget;
                    }
                    // The encoded target supplies the structured query, which is copied into the
                    // aggregation query, and the parent path that the request uses below.
                    AggregationQuery aggregationQuery = serializer.encodeQueryTarget(target);
                    // Maps each generated key to the caller's alias, for example aggregate_1 to
                    // count, and is handed with the backend to the continuation that handles the
                    // response.
                    HashMap hashMap = new HashMap();
                    E_2 queryBuilder = StructuredAggregationQuery.newBuilder();
                    StructuredQuery structuredQuery = aggregationQuery.getStructuredQuery();
                    queryBuilder.o();
                    StructuredAggregationQuery.setStructuredQuery((StructuredAggregationQuery) queryBuilder.b, structuredQuery);
                    ArrayList arrayList2 = new ArrayList();
                    HashSet hashSet = new HashSet();
                    // hashSet drops repeated aliases, and i counts only the specs that are kept,
                    // so keys stay contiguous: aliases count, total, count give aggregate_1 for
                    // count and aggregate_2 for total, and the second count adds nothing.
                    int i = 1;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        AggregateSpec spec = (AggregateSpec) it.next();
                        if (hashSet.contains(spec.alias)) {
                            continue;
                        } else {
                            hashSet.add(spec.alias);
                            int nextIndex = i + 1;
                            String resultKey = "aggregate_" + i;
                            hashMap.put(resultKey, spec.alias);
                            E_2 fieldBuilder = AggregationField.newBuilder();
                            E_2 referenceBuilder = FieldReference.newBuilder();
                            // The field reference is built for every spec, but only the sum and
                            // average branches put it into the aggregation.
                            String fieldPath = spec.fieldPath();
                            referenceBuilder.o();
                            FieldReference.setFieldPath((FieldReference) referenceBuilder.b, fieldPath);
                            FieldReference fieldReference = (FieldReference) referenceBuilder.m();
                            if (spec instanceof CountSpec) {
                                // Count takes no field, so it uses the default CountAggregation.
                                CountAggregation countAggregation = CountAggregation.getDefaultInstance();
                                fieldBuilder.o();
                                AggregationField.setCount((AggregationField) fieldBuilder.b, countAggregation);
                            } else if (spec instanceof SumSpec) {
                                E_2 sumBuilder = SumAggregation.newBuilder();
                                sumBuilder.o();
                                SumAggregation.setField((SumAggregation) sumBuilder.b, fieldReference);
                                SumAggregation sumAggregation = (SumAggregation) sumBuilder.m();
                                fieldBuilder.o();
                                AggregationField.setSum((AggregationField) fieldBuilder.b, sumAggregation);
                            } else if (spec instanceof AverageSpec) {
                                E_2 averageBuilder = AverageAggregation.newBuilder();
                                averageBuilder.o();
                                AverageAggregation.setField((AverageAggregation) averageBuilder.b, fieldReference);
                                AverageAggregation averageAggregation = (AverageAggregation) averageBuilder.m();
                                fieldBuilder.o();
                                AggregationField.setAverage((AggregationField) fieldBuilder.b, averageAggregation);
                            } else {
                                // Any other spec subtype ends run here, before a request is sent
                                // or a listener is attached to taskCompletionSource.
                                throw new RuntimeException("Unsupported aggregation");
                            }
                            fieldBuilder.o();
                            // The generated key is sent as the alias, not the caller's alias, so
                            // the request carries only aggregate_N names.
                            AggregationField.setAlias((AggregationField) fieldBuilder.b, resultKey);
                            arrayList2.add((AggregationField) fieldBuilder.m());
                            i = nextIndex;
                        }
                    }
                    queryBuilder.o();
                    // All fields are added in one call, in the order the specs were kept.
                    StructuredAggregationQuery.addAllAggregations((StructuredAggregationQuery) queryBuilder.b, arrayList2);
                    StructuredAggregationQuery structuredAggregationQuery = (StructuredAggregationQuery) queryBuilder.m();
                    E_2 requestBuilder = RunAggregationQueryRequest.newBuilder();
                    String parent = aggregationQuery.getParent();
                    requestBuilder.o();
                    RunAggregationQueryRequest.setParent((RunAggregationQueryRequest) requestBuilder.b, parent);
                    requestBuilder.o();
                    RunAggregationQueryRequest.setStructuredAggregationQuery((RunAggregationQueryRequest) requestBuilder.b, structuredAggregationQuery);
                    RemoteChannel channel = backend.channel;
                    MethodSpec method = FirestoreMethods.runAggregationQuery;
                    if (method == null) {
                        // Lazily built once, double-checked under the class lock.
                        synchronized (FirestoreMethods.class) {
                            method = FirestoreMethods.runAggregationQuery;
                            // The field is read again inside the lock, so only the first thread to
                            // get there builds and publishes the method spec.
                            if (method == null) {
                                MethodSpecBuilder methodBuilder = MethodSpec.newBuilder();
                                // Server-streaming: one request is sent and the responses arrive
                                // as a stream.
                                methodBuilder.callType = CallType.SERVER_STREAMING;
                                methodBuilder.fullName = MethodSpec.fullMethodName("google.firestore.v1.Firestore", "RunAggregationQuery");
                                methodBuilder.sampled = true;
                                RunAggregationQueryRequest defaultRequest = RunAggregationQueryRequest.getDefaultInstance();
                                x registry = ProtoMarshallers.registry;
                                methodBuilder.requestMarshaller = new ProtoMarshaller(defaultRequest);
                                RunAggregationQueryResponse defaultResponse = RunAggregationQueryResponse.getDefaultInstance();
                                methodBuilder.responseMarshaller = new ProtoMarshaller(defaultResponse);
                                method = methodBuilder.build();
                                FirestoreMethods.runAggregationQuery = method;
                            }
                        }
                    }
                    RunAggregationQueryRequest runAggregationQueryRequest = (RunAggregationQueryRequest) requestBuilder.m();
                    TaskCompletionSource taskCompletionSource2 = new TaskCompletionSource();
                    StateHolder callProvider = channel.callProvider;
                    ((Task) callProvider.task).continueWithTask(((WorkQueue) callProvider.delegate).executor, new CallEventListenerFactory(15, callProvider, method)).addOnCompleteListener(channel.queue.executor, new DeferredAction(channel, taskCompletionSource2, runAggregationQueryRequest, 8));
                    // The response task is continued on the backend's queue together with the
                    // alias map, and the result of that continuation is what the caller's source
                    // receives.
                    task = taskCompletionSource2.getTask().continueWith(backend.queue.executor, new CallEventListenerFactory(14, backend, hashMap));
                } else {
                    task = Tasks.forException(new FirebaseFirestoreException("Failed to get result from server.", FirestoreErrorCode.UNAVAILABLE));
                }
                // Both adapters wrap the same caller source, and only one of the success and
                // failure listeners fires for a task, so the source is completed once.
                task.addOnSuccessListener(new TaskCallbackAdapter(taskCompletionSource)).addOnFailureListener(new TaskCallbackAdapter(taskCompletionSource));
                return;
            case 1:
                PlayerEventHandler eventHandler = ((WrappedAudioPlayer) receiver).events;
                String errorCode = (String) firstArg;
                // With no Flutter listener attached, the sink is null and the error is dropped.
                EventChannel.EventSink eventSink = eventHandler.sink;
                if (eventSink != null) {
                    // The second and third arguments become the error's message and details.
                    eventSink.error(errorCode, (String) secondArg, (String) thirdArg);
                    return;
                }
                return;
            case 2:
                EventContext eventContext = (EventContext) firstArg;
                String backendName = eventContext.backendName;
                ScheduleCallback scheduleCallback = (ScheduleCallback) secondArg;
                TransportEvent transportEvent = (TransportEvent) thirdArg;
                EventScheduler scheduler = (EventScheduler) receiver;
                Logger logger = EventScheduler.logger;
                try {
                    // Backends are looked up by the event context's name. A missing backend is
                    // reported to the callback as an IllegalArgumentException, and the event is
                    // not stored.
                    TransportBackend transportBackend = scheduler.backendRegistry.get(backendName);
                    if (transportBackend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        scheduleCallback.onResult(new IllegalArgumentException(message));
                    } else {
                        TransportEvent decoratedEvent = ((DeliveryBackend) transportBackend).decorate(transportEvent);
                        // The deferred action gets the decorated event, not the original, and runs
                        // inside the guard's critical section. Success is reported only after
                        // runCritical returns.
                        SyncGuard guard = scheduler.guard;
                        DeferredAction action = new DeferredAction(scheduler, eventContext, decoratedEvent, 10);
                        ((EventStore) guard).runCritical(action);
                        scheduleCallback.onResult(null);
                    }
                } catch (Exception exception) {
                    logger.warning("Error scheduling event " + exception.getMessage());
                    scheduleCallback.onResult(exception);
                }
                return;
            case 3:
                // Cases 3, 4, 5, 7 to 18, 20 and 22 only cast the stored values and forward them,
                // receiver first, to a static method of the named class.
                AFj1rSDK.b((AFj1rSDK) receiver, (Context) firstArg, (Runnable) secondArg, (AFc1bSDK) thirdArg);
                return;
            case 4:
                InAppPurchaseBillingClientWrapperV2V4.c((InAppPurchaseBillingClientWrapperV2V4) receiver, (Runnable) firstArg, (InAppPurchaseUtils.IAPProductType) secondArg, (List) thirdArg);
                return;
            case 5:
                InAppPurchaseBillingClientWrapperV5V7.b((InAppPurchaseBillingClientWrapperV5V7) receiver, (Runnable) firstArg, (InAppPurchaseUtils.IAPProductType) secondArg, (List) thirdArg);
                return;
            case 6:
                // Every scheduler cancels the work for this spec id before scheduleAll runs with
                // the config, the database and the same scheduler list.
                for (WorkScheduler workScheduler : (List<WorkScheduler>) receiver) {
                    workScheduler.cancel(((WorkId) firstArg).specId);
                }
                WorkSchedulers.scheduleAll((WorkConfig) secondArg, (WorkDatabase) thirdArg, (List) receiver);
                return;
            case 7:
                FlutterFirebaseAnalyticsPlugin.r((FlutterFirebaseAnalyticsPlugin) receiver, (String) firstArg, (String) secondArg, (TaskCompletionSource) thirdArg);
                return;
            case 8:
                FlutterFirebaseCorePlugin.k((FlutterFirebaseCorePlugin) receiver, (GeneratedAndroidFirebaseCore.CoreFirebaseOptions) firstArg, (String) secondArg, (TaskCompletionSource) thirdArg);
                return;
            case 9:
                FlutterFirebaseFirestorePlugin.Q((GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp) receiver, (String) firstArg, (GeneratedAndroidFirebaseFirestore.Result) secondArg, (GeneratedAndroidFirebaseFirestore.PigeonGetOptions) thirdArg);
                return;
            case 10:
                FlutterFirebaseFirestorePlugin.M((AggregateRequest) receiver, (GeneratedAndroidFirebaseFirestore.AggregateSource) firstArg, (List) secondArg, (GeneratedAndroidFirebaseFirestore.Result) thirdArg);
                return;
            case 11:
                WebViewClientProxyApi.WebViewClientCompatImpl.t((WebViewClientProxyApi.WebViewClientCompatImpl) receiver, (WebView) firstArg, (Message) secondArg, (Message) thirdArg);
                return;
            case 12:
                WebViewClientProxyApi.WebViewClientCompatImpl.h((WebViewClientProxyApi.WebViewClientCompatImpl) receiver, (WebView) firstArg, (SslErrorHandler) secondArg, (SslError) thirdArg);
                return;
            case 13:
                WebViewClientProxyApi.WebViewClientCompatImpl.u((WebViewClientProxyApi.WebViewClientCompatImpl) receiver, (WebView) firstArg, (WebResourceRequest) secondArg, (WebErrorCompat) thirdArg);
                return;
            case 14:
                WebViewClientProxyApi.WebViewClientCompatImpl.r((WebViewClientProxyApi.WebViewClientCompatImpl) receiver, (WebView) firstArg, (WebResourceRequest) secondArg, (WebResourceResponse) thirdArg);
                return;
            case 15:
                WebViewClientProxyApi.WebViewClientImpl.c((WebViewClientProxyApi.WebViewClientImpl) receiver, (WebView) firstArg, (Message) secondArg, (Message) thirdArg);
                return;
            case 16:
                WebViewClientProxyApi.WebViewClientImpl.n((WebViewClientProxyApi.WebViewClientImpl) receiver, (WebView) firstArg, (SslErrorHandler) secondArg, (SslError) thirdArg);
                return;
            case 17:
                WebViewClientProxyApi.WebViewClientImpl.r((WebViewClientProxyApi.WebViewClientImpl) receiver, (WebView) firstArg, (WebResourceRequest) secondArg, (WebResourceError) thirdArg);
                return;
            case 18:
                WebViewClientProxyApi.WebViewClientImpl.l((WebViewClientProxyApi.WebViewClientImpl) receiver, (WebView) firstArg, (WebResourceRequest) secondArg, (WebResourceResponse) thirdArg);
                return;
            case 19:
                EventChannel.EventSink eventSink2 = ((DioAdapterPlugin) receiver).eventSink;
                if (eventSink2 != null) {
                    // Each log call becomes a map with type fixed to log, the level, tag and
                    // message strings, and the wall-clock time in milliseconds. With no sink
                    // attached, the entry is discarded.
                    Map event = MapsKt.mapOf(new Pair("type", "log"), new Pair("level", (String) firstArg), new Pair("tag", (String) secondArg), new Pair("message", (String) thirdArg), new Pair("timestamp", Long.valueOf(System.currentTimeMillis())));
                    eventSink2.success(event);
                    return;
                }
                return;
            case 20:
                FlutterFirebaseDynamicLinksPlugin.c((FlutterFirebaseDynamicLinksPlugin) receiver, (String) firstArg, (LinkData) secondArg, (TaskCompletionSource) thirdArg);
                return;
            case 21:
                AudioTrack audioTrack = (AudioTrack) receiver;
                ReleaseListener releaseListener = (ReleaseListener) firstArg;
                Handler handler = (Handler) secondArg;
                TrackConfig trackConfig = (TrackConfig) thirdArg;
                // The return inside try still runs the finally block, so the listener post and the
                // counter decrement happen whether flush and release succeed or throw.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // The handler is used only when a listener exists, so a null handler is
                    // accepted along with a null listener. Posting is skipped if the handler's
                    // thread has died.
                    if (releaseListener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new io.flutter.plugins.firebase.performance.b_2(22, releaseListener, trackConfig));
                    }
                    // pendingReleaseCount counts releases still in flight on the shared executor,
                    // and the release that brings it to zero shuts the executor down and clears
                    // the field. With two pending, the first release leaves 1 and the executor
                    // running, and the second leaves 0 and stops it.
                    synchronized (AudioTrackOutput.releaseLock) {
                        int remaining = AudioTrackOutput.pendingReleaseCount - 1;
                        AudioTrackOutput.pendingReleaseCount = remaining;
                        if (remaining == 0) {
                            AudioTrackOutput.releaseExecutor.shutdown();
                            AudioTrackOutput.releaseExecutor = null;
                        }
                    }
                }
            case 22:
                ViewOnClickListener.a((JSONObject) receiver, (String) firstArg, (ViewOnClickListener) secondArg, (String) thirdArg);
                return;
            default:
                // Ids outside 0 to 22 land here. The holder's current string reference is written
                // under the key when it is set, and the map and the list are written only when
                // non-empty, so empty inputs cause no writes.
                StateHolder holder = (StateHolder) receiver;
                String reference = (String) ((AtomicMarkableReference) holder.reference).getReference();
                String key = (String) firstArg;
                MetadataStore store = (MetadataStore) holder.delegate;
                if (reference != null) {
                    store.writeValue(key, (String) ((AtomicMarkableReference) holder.reference).getReference());
                }
                Map map = (Map) secondArg;
                if (!map.isEmpty()) {
                    store.writeMap(key, map, false);
                }
                List list = (List) thirdArg;
                if (!list.isEmpty()) {
                    store.writeList(key, list);
                    return;
                }
                return;
        }
    }
}
