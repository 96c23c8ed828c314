// Stand-in for WorkManager's Configuration: how many work specs a scheduler takes at once.
package config;

public final class WorkConfig {
    public final int maxSchedulerLimit;

    public WorkConfig(int maxSchedulerLimit) {
        this.maxSchedulerLimit = maxSchedulerLimit;
    }
}
