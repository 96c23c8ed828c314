// Stand-in for two minified client classes sharing one name: Firestore's GrpcCallProvider (task:
// the channel to come, delegate: its queue) and Crashlytics' user-id holder (reference: the
// value, delegate: the metadata store).
package state;

public final class StateHolder {
    public final Object task;
    public final Object delegate;
    public final Object reference;

    public StateHolder(Object task, Object delegate, Object reference) {
        this.task = task;
        this.delegate = delegate;
        this.reference = reference;
    }
}
