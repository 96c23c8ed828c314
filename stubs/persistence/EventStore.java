// Stand-in for Google datatransport's EventStore: stores an event for its context; it also guards
// critical sections.
package persistence;

import sync.SyncGuard;
import transport.TransportEvent;
import transport.TransportTarget;

public interface EventStore extends SyncGuard {
    long persist(TransportTarget context, TransportEvent event);
}
