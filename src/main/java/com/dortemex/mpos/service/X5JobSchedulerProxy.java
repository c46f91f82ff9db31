/*
 * Schedules background work that runs the X5 initialisation services, choosing the mechanism by
 * API level. Below Lollipop it starts X5Service2 directly. From Lollipop it builds a JobScheduler
 * job for X5Service. From O, on devices not flagged by isHTCDev, it enqueues work through
 * JobIntentService instead. If enqueuing throws IllegalArgumentException, the device is flagged in
 * the shared isHTCDev state and the call falls back to JobScheduler, as do all later calls in the
 * process.
 */
package com.dortemex.mpos.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class X5JobSchedulerProxy {

    /**
     * Bundle key under which the int overload stores its value.
     */
    public static final String KEY = "key";

    /**
     * Fixed job ID for enqueueWork; JobIntentService expects one consistent ID per service class.
     */
    public static final int JOB_INTENT_SERVICE_ID = 1000;
    public static final int LOG_JOB_ID = 1;


    public static void scheduleJob(Context context, int key) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY, key);
        scheduleJob(context, bundle);
    }

    public static void scheduleJob(Context context, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isHTCDev()) {
                try {
                    doScheduleJobOnO(context, bundle, JOB_INTENT_SERVICE_ID);
                } catch (IllegalArgumentException e) {
                    // Marking the device as flagged makes every later call in this process skip
                    // enqueueWork and go straight to JobScheduler.
                    isHTCDev = 1;
                    // LOG_JOB_ID - 1 is 0, which is not LOG_JOB_ID, so doScheduleJob takes the
                    // incrementing-ID branch.
                    doScheduleJob(context, bundle, LOG_JOB_ID - 1);
                }
            } else {
                doScheduleJob(context, bundle, LOG_JOB_ID - 1);
            }
        } else {
            Intent service = new Intent(context, X5Service2.class);
            service.putExtras(bundle);
            context.startService(service);
        }
    }

    /**
     * Starts at 10 and increments per job, so separate jobs get distinct IDs (10, 11, ...) and do
     * not replace each other; the count restarts with each process.
     */
    static int JobId = LOG_JOB_ID + 9;

    public static void doScheduleJob(Context context, Bundle bundle, int type) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int jobId;
        // Type 1 cancels any pending job 1 and reuses that ID, so a new job of this type replaces
        // the previous one.
        if (type == LOG_JOB_ID) {
            scheduler.cancel(type);
            jobId = LOG_JOB_ID;
        } else {
            jobId = JobId++;
        }
        ComponentName component = new ComponentName(context.getPackageName(), X5Service.class.getName());
        JobInfo.Builder builder = new JobInfo.Builder(jobId, component);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        // The job needs some network connection and waits at least 100 ms; it is not persisted, so
        // it is lost on reboot.
        builder.setMinimumLatency(100);
        builder.setPersisted(false);
        // JobInfo extras must be a PersistableBundle, so the Bundle is converted.
        builder.setExtras(BundleUtil.toPersistableBundle(bundle));
        JobInfo jobInfo = builder.build();
        try {
            // A rejected job is only logged; the work is then not scheduled at all.
            scheduler.schedule(jobInfo);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void doScheduleJobOnO(Context context, Bundle bundle, int jobId) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Every O+ call uses the same jobId for X5Service, with the bundle carried as intent
        // extras.
        X5Service.enqueueWork(context, X5Service.class, jobId, intent);

    }



    /**
     * Tri-state cache: -1 not yet checked, 0 not flagged, 1 an HTC model or an enqueueWork
     * failure.
     */
    static int isHTCDev = -1;

    static boolean isHTCDev() {
        // An empty model leaves the value at -1, so the check repeats on the next call and returns
        // false.
        if (isHTCDev == -1 && !TextUtils.isEmpty(Build.MODEL)) {
            String model = Build.MODEL.toLowerCase();
            if (!TextUtils.isEmpty(model) && model.startsWith("htc")) {
                isHTCDev = 1;
            } else {
                isHTCDev = 0;
            }
        }
        return isHTCDev == 1;
    }
}
