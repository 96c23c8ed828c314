// Stand-in for the Firestore client's Datastore (renamed): its serializer, gRPC channel and queue.
package remote;

import queue.WorkQueue;
import shared.Adapter;

public final class RemoteBackend {
    public final Adapter serializer;
    public final RemoteChannel channel;
    public final WorkQueue queue;

    public RemoteBackend(Adapter serializer, RemoteChannel channel, WorkQueue queue) {
        this.serializer = serializer;
        this.channel = channel;
        this.queue = queue;
    }
}
