// Stand-in for WorkManager's Schedulers: hands the database's enqueued work, up to the
// configuration's limit, to every scheduler.
package background;

import androidx.work.impl.WorkDatabase;
import config.WorkConfig;

import java.util.ArrayList;
import java.util.List;

public final class WorkSchedulers {
    public static void scheduleAll(WorkConfig config, WorkDatabase database, List<WorkScheduler> schedulers) {
        List<String> eligible;
        synchronized (database.enqueued) {
            eligible = new ArrayList<>(database.enqueued.subList(0, Math.min(config.maxSchedulerLimit, database.enqueued.size())));
        }
        if (eligible.isEmpty()) return;
        for (WorkScheduler scheduler : schedulers) scheduler.schedule(eligible);
    }
}
