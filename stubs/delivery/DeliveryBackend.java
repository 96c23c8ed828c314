// Stand-in for a Google datatransport backend (CCT), not rebuilt: decorating an event adds the
// metadata this backend was given.
package delivery;

import backends.TransportBackend;
import transport.TransportEvent;

import java.util.HashMap;
import java.util.Map;

public final class DeliveryBackend implements TransportBackend {
    private final Map<String, String> metadata;

    public DeliveryBackend(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public TransportEvent decorate(TransportEvent event) {
        Map<String, String> merged = new HashMap<>(event.metadata);
        merged.putAll(metadata);
        return new TransportEvent(event.transportName, event.eventMillis, event.payload, merged);
    }
}
