// Stand-in for the Firestore client's remote store (renamed): whether the network is usable, and
// the backend that sends requests.
package remote;

public final class RemoteConnection {
    public final Object backend;
    public volatile boolean available;

    public RemoteConnection(Object backend, boolean available) {
        this.backend = backend;
        this.available = available;
    }
}
