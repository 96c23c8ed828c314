// Stand-in for deferred actions of two client SDKs (minified, chosen by kind): 8 (Firestore),
// once the call task is ready, sends request c on it and completes source b with the answer or
// the error; 10 (Google datatransport) stores event c for context b and asks the scheduler's
// upload scheduler to upload it.
package callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import scheduling.EventScheduler;
import synchronization.GuardedWork;
import transport.TransportEvent;
import transport.TransportTarget;

import java.util.function.Function;

public final class DeferredAction implements OnCompleteListener<Object>, GuardedWork<Object> {
    private final Object a;
    private final Object b;
    private final Object c;
    private final int kind;

    public DeferredAction(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<Object> call) {
        TaskCompletionSource<Object> source = (TaskCompletionSource<Object>) b;
        if (!call.isSuccessful()) {
            source.setException(call.getException());
            return;
        }
        try {
            source.setResult(((Function<Object, Object>) call.getResult()).apply(c));
        } catch (RuntimeException e) {
            source.setException(e);
        }
    }

    @Override
    public Object execute() {
        EventScheduler scheduler = (EventScheduler) a;
        scheduler.eventStore.persist((TransportTarget) b, (TransportEvent) c);
        scheduler.workScheduler.schedule((TransportTarget) b, 1, false);
        return null;
    }
}
