// Stand-in for Google datatransport's DefaultScheduler: its backends by name, its logger, and the
// store (also its guard) and upload scheduler that events go to.
package scheduling;

import backends.TransportBackend;
import persistence.EventStore;
import sync.SyncGuard;

import java.util.Map;
import java.util.logging.Logger;

public final class EventScheduler {
    public static final Logger logger = Logger.getLogger(EventScheduler.class.getName());
    public final Map<String, TransportBackend> backendRegistry;
    public final SyncGuard guard;
    public final EventStore eventStore;
    public final UploadScheduler workScheduler;

    public EventScheduler(Map<String, TransportBackend> backendRegistry, EventStore eventStore, UploadScheduler workScheduler) {
        this.backendRegistry = backendRegistry;
        this.guard = eventStore;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
