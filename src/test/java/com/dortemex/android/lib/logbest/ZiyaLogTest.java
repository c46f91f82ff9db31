/*
 * Runs the log library against StubServer. It initialises ZiyaCommon, the API and ZiyaLog with a
 * log directory under the app's files dir, writes one info entry and one error entry, calls
 * ZiyaLog.f(), and reads the single file the directory holds. It then polls the backend's
 * logUploads table for up to 15 seconds. The one upload must name task 501, the device ID, native
 * file status 1 and a zip file, and task 501 must be marked done.
 */
package com.dortemex.android.lib.logbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortemex.android.lib.logbest.config.ZiyaConfig;
import com.dortemex.android.lib.logbest.network.Api;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;
import server.StubServer;

/** Logging: entries go to the day's log file, and the heartbeat uploads them for the collector's open task. */
@RunWith(RobolectricTestRunner.class)
public class ZiyaLogTest {

    @Test
    public void logsAreWrittenAndUploadedForTheCollectorsTask() throws Exception {
        Backend backend = StubServer.start().backend;
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "ziya");
        ZiyaCommon.init(app, "app-merchant", "device-7", null);
        Api.initApi(false, "app-merchant", true);
        ZiyaLog.init(new ZiyaConfig.Builder().setPath(dir.getAbsolutePath()).setCachePath(app.getCacheDir().getAbsolutePath())
                .setAppId("app-merchant").setDeviceId("device-7").build());
        ZiyaConfig.getInstance().initConfig();

        ZiyaLog.writeInfo("th_platform_network", "requestUrl:cart onSuccess", ZiyaContant.LOG_TYPE_NETWORK);
        ZiyaLog.writeError("th_platform_network", "showProgress error", ZiyaContant.LOG_TYPE_NETWORK, new IllegalStateException("boom"));
        // The checks that follow read the file straight from disk, so both entries are expected
        // there once f() returns.
        ZiyaLog.f();
        File[] files = dir.listFiles();
        assertNotNull(files);
        // Exactly one file means the info and error entries of this run went to the same file.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("requestUrl:cart onSuccess"));
        assertTrue(text, text.contains("IllegalStateException: boom"));

        // The heartbeat asks for developer commands, finds task 501 and uploads the logs as a zip.
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 seconds for the first upload row. The size check below then rules out a
        // second upload.
        while (backend.table("logUploads").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, backend.table("logUploads").size());
        JsonObject upload = backend.table("logUploads").get(0);
        assertEquals("501", upload.get("taskIdList").getAsString());
        assertEquals(ZiyaCommon.getDeviceId(), upload.get("deviceId").getAsString());
        assertEquals("1", upload.get("nativeFileStatus").getAsString());
        assertTrue(upload.get("fileName").getAsString().endsWith(".zip"));
        assertEquals("done", backend.find("logTasks", "id", "501").get("status").getAsString());
    }
}
