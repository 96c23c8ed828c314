// Stand-in for Google datatransport's SynchronizationGuard.CriticalSection.
package synchronization;

public interface GuardedWork<T> {
    T execute();
}
