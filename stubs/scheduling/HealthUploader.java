// Stand-in for Google datatransport's Uploader: the store of its client health metrics.
package scheduling;

import persistence.EventStore;

public final class HealthUploader {
    public final EventStore metricsStore;

    public HealthUploader(EventStore metricsStore) {
        this.metricsStore = metricsStore;
    }
}
