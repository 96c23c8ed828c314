// Stand-in for Google datatransport's TransportContext: the backend name, priority and extras
// that events are uploaded under.
package transport;

public class TransportTarget {
    public final String backendName;
    public final int priority;
    public final byte[] extras;

    public TransportTarget(String backendName, int priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }
}
