package measurement;

import android.net.Uri;
import android.view.InputEvent;

/**
 * Every operation returns Object and takes a c9.e_2 as its last argument, so all seven share one
 * calling convention for implementers.
 */
public abstract class MeasurementApi {
    public abstract Object deleteRegistrations(DeletionRequest request, c9.e_2 cont);
    public abstract Object getMeasurementApiStatus(c9.e_2 cont);
    public abstract Object registerWebSource(WebSourceRequest request, c9.e_2 cont);
    public abstract Object registerWebTriggerRequest(WebTriggerRequest request, c9.e_2 cont);
    public abstract Object registerSourceRequest(SourceRequest request, c9.e_2 cont);
    public abstract Object registerSource(Uri uri, InputEvent inputEvent, c9.e_2 cont);
    public abstract Object registerTrigger(Uri uri, c9.e_2 cont);
}
