// Stand-in for Google datatransport's WorkScheduler: asks for an upload of a context's events.
package scheduling;

import transport.TransportTarget;

public interface UploadScheduler {
    void schedule(TransportTarget target, int attempt, boolean force);
}
