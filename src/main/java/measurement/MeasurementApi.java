package measurement;

import android.net.Uri;
import android.view.InputEvent;

import kotlin.coroutines.Continuation;

/**
 * Every operation returns Object and takes a Continuation as its last argument, so all seven share one
 * calling convention for implementers.
 */
public abstract class MeasurementApi {
    public abstract Object deleteRegistrations(DeletionRequest request, Continuation<Object> cont);
    public abstract Object getMeasurementApiStatus(Continuation<Object> cont);
    public abstract Object registerWebSource(WebSourceRequest request, Continuation<Object> cont);
    public abstract Object registerWebTriggerRequest(WebTriggerRequest request, Continuation<Object> cont);
    public abstract Object registerSourceRequest(SourceRequest request, Continuation<Object> cont);
    public abstract Object registerSource(Uri uri, InputEvent inputEvent, Continuation<Object> cont);
    public abstract Object registerTrigger(Uri uri, Continuation<Object> cont);
}
