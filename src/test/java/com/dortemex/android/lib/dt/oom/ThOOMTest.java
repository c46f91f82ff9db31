/*
 * Sets the OOM monitor so that only the thread count can trip it: the thread threshold is 1, and
 * the FD and VSS thresholds are Integer.MAX_VALUE. The test then advances the paused main looper
 * one second at a time, for at most 30 rounds, until a memory report reaches the server. It checks
 * the report's dump reason, thread count, action steps and app id, then waits for the dump
 * directory to empty.
 */
package com.dortemex.android.lib.dt.oom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortemex.android.lib.dt.Await;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;

import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import server.Backend;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThOOMTest {

    @Test
    public void threadCountOverThresholdDumpsHeapAndUploadsReport() throws Exception {
        Backend backend = StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        Api.initApi(false);
        ContextHolders.init(app);
        ThOOMConfig config = new ThOOMConfig();
        config.isOn = true;
        config.interval = 1000;
        // A running test always has more than one thread, so every check is over this threshold.
        config.threadThreshold = 1;
        config.FDThreshold = Integer.MAX_VALUE;
        config.VSSThreshold = Integer.MAX_VALUE;
        ThOOM.init(app, new InitParameter("dt-app"), config);

        // first check after 5 s, then one a second: the third check over the threshold dumps
        // (the loop thread checks when the clock reaches its time)
        JsonObject upload = null;
        // Each round moves the looper clock 1 s, then waits up to 1 s of real time for the upload.
        // About 7 clock seconds are needed (first check at 5 s, dump on the third), so 30 rounds
        // leave room.
        for (int second = 0; second < 30 && upload == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            upload = Await.row(backend, "dtMemoryReports", 0, 1_000);
        }
        assertNotNull(upload);
        JsonObject runningInfo = upload.getAsJsonObject("report").getAsJsonObject("runningInfo");
        assertTrue(runningInfo.get("dumpReason").getAsString().contains("reason_thread_oom"));
        // Consistent with the threshold of 1: the recorded count must exceed it.
        assertTrue(runningInfo.get("threadCount").getAsInt() > 1);
        assertTrue(upload.getAsJsonObject("report").has("actionSteps"));
        assertEquals("dt-app", upload.getAsJsonObject("appInfo").get("appId").getAsString());

        // the collector took it: dump, report and zip are deleted
        File dir = new File(app.getExternalFilesDir(""), "performance/memory/hprof-aly");
        long end = System.currentTimeMillis() + 5_000;
        // Polls up to 5 s of real time, because the files are deleted after the upload, off this
        // thread.
        while (dir.list().length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, dir.list().length);
    }
}
