// Stand-in for Google datatransport's TransportContext under the name the scheduler code uses.
package transport;

public final class EventContext extends TransportTarget {
    public EventContext(String backendName, int priority, byte[] extras) {
        super(backendName, priority, extras);
    }
}
