// Stand-in for WorkManager's WorkGenerationalId (renamed): the work spec's id.
package shared;

public final class WorkId {
    public final String specId;

    public WorkId(String specId) {
        this.specId = specId;
    }
}
