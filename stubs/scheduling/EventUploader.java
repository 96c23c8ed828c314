// Stand-in for Google datatransport's WorkInitializer: the event store and the upload scheduler.
package scheduling;

import persistence.EventStore;

public final class EventUploader {
    public final EventStore eventStore;
    public final UploadScheduler workScheduler;

    public EventUploader(EventStore eventStore, UploadScheduler workScheduler) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
