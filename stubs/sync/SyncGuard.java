// Stand-in for Google datatransport's SynchronizationGuard: runs work as one critical section.
package sync;

import synchronization.GuardedWork;

public interface SyncGuard {
    <T> T runCritical(GuardedWork<T> work);
}
