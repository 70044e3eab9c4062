package com.altevio.ghostmessaging;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.DispatchRunnable2;

// Periodic job (every 15 minutes, with network; scheduled by ActivityTask) that peeks at the hub
// for waiting messages while the app is closed. The work runs off the main thread
// (DispatchRunnable2 kind 21), which finishes the job.
public final class HubPeekJob extends JobService {
    public static final int JOB_ID = 26736;

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(new DispatchRunnable2(21, this, params), "hub-peek").start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
