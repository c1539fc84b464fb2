// Stand-in for the YY push SDK's keep-alive job (part of the vendor push SDK that the tree lacks,
// served by no registry): the scheduled job wakes the process and finishes at once.
package com.yy.pushsvc.services.keeplive;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class KeepLiveJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
