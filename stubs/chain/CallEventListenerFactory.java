// Stand-in for the Firestore client's continuations (minified, chosen by kind): 15 opens a call
// for method b on the channel that provider a's task gave; 14 maps a RunAggregationQuery
// response's aggregate_N fields back to the caller's aliases through map b.
package chain;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import proto.RunAggregationQueryResponse;
import remote.DocumentChannel;
import rpc.MethodSpec;

import java.util.HashMap;
import java.util.Map;

public final class CallEventListenerFactory implements Continuation<Object, Object> {
    private final int kind;
    private final Object a;
    private final Object b;

    public CallEventListenerFactory(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public Object then(Task<Object> task) throws Exception {
        if (!task.isSuccessful()) throw task.getException();
        if (kind == 15) {
            TaskCompletionSource<Object> call = new TaskCompletionSource<>();
            call.setResult(((DocumentChannel) task.getResult()).newCall((MethodSpec) b));
            return call.getTask();
        }
        Map<String, Object> result = new HashMap<>();
        Map<?, ?> aliases = (Map<?, ?>) b;
        for (Map.Entry<String, Object> field : ((RunAggregationQueryResponse) task.getResult()).aggregateFields.entrySet()) {
            result.put((String) aliases.get(field.getKey()), field.getValue());
        }
        return result;
    }
}
