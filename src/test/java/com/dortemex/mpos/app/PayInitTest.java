/*
 * Runs PayInit's builder against the Robolectric application with this build's key and checks that
 * nothing starts. isCanRun stays false, getUuid returns null, MetaLoader's getWx_app_id returns
 * null, and the scheduler holds no pending job.
 */
package com.dortemex.mpos.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;

import com.dortemex.mpos.utils.MetaLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayInitTest {

    /** The licence check refuses this build's key: the SDK does not start (no X5 job, no settings loaded). */
    @Test
    public void buildRefusesToStartTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        new PayInit.Builder()
                .setContext(app)
                .setPackageName(app.getPackageName())
                .setAppVersion("1.0")
                .Build();

        assertFalse(PayInit.isCanRun());
        assertNull(PayInit.getUuid());
        assertNull(MetaLoader.getInstance().getWx_app_id());
        // An empty pending-job list shows that the refused build scheduled no background job.
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
