/*
 * Job that, when run, broadcasts action_update_notify_text to CoreService's receiver and finishes
 * at once; returning false from onStartJob ends it with no work pending, and from onStopJob
 * declines a reschedule.
 */
package com.selvivo.browser.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotifyJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Intent intent = new Intent("action_update_notify_text");
        sendBroadcast(intent);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
