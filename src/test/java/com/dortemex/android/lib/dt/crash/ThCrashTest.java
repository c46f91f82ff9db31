package com.dortemex.android.lib.dt.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortemex.android.lib.dt.LoopbackCollector;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;
import xcrash.TombstoneManager;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThCrashTest {

    @Test
    public void crashesAndCustomReportsAreWrittenUploadedAndFiltered() throws Exception {
        try (LoopbackCollector collector = new LoopbackCollector(r -> LoopbackCollector.json("{\"code\":10000}"))) {
            Application app = RuntimeEnvironment.getApplication();
            AtomicReference<Throwable> rethrown = new AtomicReference<>();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> rethrown.set(e));
            Api.initApi(false);
            ThCrash.init(app, new InitParameter("dt-app").setChannel("store"));
            assertNotNull(collector.take("/log-report/app/start", 10));
            CountDownLatch startupScanDone = new CountDownLatch(1);
            HttpTaskManager.execute(startupScanDone::countDown);
            startupScanDone.await(10, TimeUnit.SECONDS);

            // an uncaught Java exception: tombstone, report, file upload, then the tombstone is gone
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            }, "worker");
            worker.start();
            worker.join();
            assertTrue(rethrown.get() instanceof IllegalStateException);
            RecordedRequest crash = collector.take("/log-report/app/occur-error", 10);
            JSONObject info = new JSONObject(crash.getBody().readUtf8()).getJSONObject("exceptionInfo");
            assertEquals("crash", info.getString("exceptionType"));
            assertEquals("java", info.getString("exceptionSubType"));
            assertEquals("java.lang.IllegalStateException", info.getString("exceptionName"));
            assertTrue(info.getString("exceptionDesc").startsWith("boom in worker"));
            assertEquals("worker", info.getString("exceptionThread"));
            RecordedRequest file = collector.take("/log-report/app/occur-error-file", 10);
            assertTrue(file.getBody().readUtf8().contains("name=\"exceptionId\"\r\n\r\n" + info.getString("exceptionId")));

            // a custom report
            ThCrash.reportException(new CustomLogInfo("Android-404", "route /missing not found"));
            RecordedRequest custom = collector.take("/log-report/app/occur-error", 10);
            JSONObject customInfo = new JSONObject(custom.getBody().readUtf8()).getJSONObject("exceptionInfo");
            assertEquals("Android-404", customInfo.getString("exceptionType"));
            assertEquals("route /missing not found", customInfo.getString("exceptionDesc"));
            assertNotNull(collector.take("/log-report/app/occur-error-file", 10));

            // a filtered one is deleted, not sent
            ThCrash.setExceptionFilter("secret");
            ThCrash.reportException(new CustomLogInfo("scanTimeout", "contains secret"));
            assertNull(collector.take("/log-report/app/occur-error", 3));
            assertTrue(TombstoneManager.getAllTombstones().isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
