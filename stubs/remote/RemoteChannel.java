// Stand-in for the Firestore client's FirestoreChannel (renamed): the provider of its gRPC calls
// and the queue it runs on.
package remote;

import queue.WorkQueue;
import state.StateHolder;

public final class RemoteChannel {
    public final StateHolder callProvider;
    public final WorkQueue queue;

    public RemoteChannel(StateHolder callProvider, WorkQueue queue) {
        this.callProvider = callProvider;
        this.queue = queue;
    }
}
