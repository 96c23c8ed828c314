// Stand-in for Google datatransport's TransportBackend, as the scheduler looks it up by name.
package backends;

public interface TransportBackend {
}
