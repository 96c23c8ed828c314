// Stand-in for Google datatransport's JobInfoSchedulerService, not rebuilt: no uploader runs
// here, so a started job has nothing to do. a counts the services made.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    public static int a;

    public JobInfoSchedulerService() {
        a++;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
