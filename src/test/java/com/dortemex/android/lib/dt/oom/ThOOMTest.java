package com.dortemex.android.lib.dt.oom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortemex.android.lib.dt.LoopbackCollector;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThOOMTest {

    @Test
    public void threadCountOverThresholdDumpsHeapAndUploadsReport() throws Exception {
        // the collector refuses the upload, so dump, report and zip stay for the next start
        try (LoopbackCollector collector = new LoopbackCollector(r -> LoopbackCollector.json("{\"code\":500}"))) {
            Application app = RuntimeEnvironment.getApplication();
            Api.initApi(false);
            ContextHolders.init(app);
            ThOOMConfig config = new ThOOMConfig();
            config.isOn = true;
            config.interval = 1000;
            config.threadThreshold = 1;
            config.FDThreshold = Integer.MAX_VALUE;
            config.VSSThreshold = Integer.MAX_VALUE;
            ThOOM.init(app, new InitParameter("dt-app"), config);

            // first check after 5 s, then one a second: the third check over the threshold dumps
            // (the loop thread checks when the clock reaches its time)
            RecordedRequest upload = null;
            for (int second = 0; second < 30 && upload == null; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                upload = collector.take("/log-report/app/occur-memory-file", 1);
            }
            assertNotNull(upload);
            String body = upload.getBody().readUtf8();
            assertTrue(body.contains("name=\"memoryReportId\""));
            assertTrue(body.contains(".json.zip\""));

            File dir = new File(app.getExternalFilesDir(""), "performance/memory/hprof-aly");
            File[] reports = dir.listFiles((d, name) -> name.endsWith(".json"));
            assertTrue(reports != null && reports.length == 1);
            JSONObject report = new JSONObject(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8));
            assertTrue(report.getJSONObject("runningInfo").getString("dumpReason").contains("reason_thread_oom"));
            assertTrue(report.getJSONObject("runningInfo").getInt("threadCount") > 1);
            assertTrue(report.has("actionSteps"));
            assertTrue(new File(reports[0].getPath().replace(".json", ".hprof")).exists());
        }
    }
}
