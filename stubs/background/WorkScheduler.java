// Stand-in for WorkManager's Scheduler: cancels and schedules work specs by id.
package background;

import java.util.List;

public interface WorkScheduler {
    void cancel(String specId);

    void schedule(List<String> specIds);
}
