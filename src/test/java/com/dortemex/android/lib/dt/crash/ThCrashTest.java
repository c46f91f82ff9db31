/*
 * Drives the crash library end to end against the test server. After init it waits for the start
 * report and the saved remote config. It then throws in a worker thread and checks the uploaded
 * crash, its log file and the removed tombstone, sends a custom report, and finally sets a filter
 * so that a matching report is never uploaded. Rows are read from dtExceptions by index 0, 1 and
 * 2, so the steps must stay in this order. The default uncaught handler is replaced for the test
 * and reset to null in finally.
 */
package com.dortemex.android.lib.dt.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortemex.android.lib.dt.Await;
import com.dortemex.android.lib.dt.Dt;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.core.util.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import server.Backend;
import server.StubServer;
import xcrash.TombstoneManager;

@RunWith(RobolectricTestRunner.class)
public class ThCrashTest {

    @Test
    public void crashesAndCustomReportsAreWrittenUploadedAndFiltered() throws Exception {
        Backend backend = StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Throwable> rethrown = new AtomicReference<>();
        // Installed before init so that the crash monitor's handler sits in front of it; the later
        // check that the exception reached this handler relies on that order.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> rethrown.set(e));
        try {
            // the app's own start (another test of this JVM) may have started the crash monitor already
            for (Class<?> once : new Class<?>[]{ThCrash.class, xcrash.CrashOuter.class}) {
                Field initialized = once.getDeclaredField("initialized");
                initialized.setAccessible(true);
                // Clearing each class's static initialized flag lets the init below set things up
                // again in this JVM.
                initialized.setBoolean(null, false);
            }
            // The channel "official" set here is checked later as appInfo.channels in the crash
            // report.
            Dt.init(app, new InitParameter("qpl_android").setChannel("official").setWork(true));
            // A first row in dtAppStarts shows that init reached the server; reset() cleared the
            // earlier rows, so index 0 is this start.
            assertNotNull(Await.row(backend, "dtAppStarts", 0, 10_000));
            // the start also fetched the remote config, kept for the next start
            long end = System.currentTimeMillis() + 10_000;
            // The config is saved under "memory" by a background request, so it is polled for up
            // to 10 s before its content is checked.
            while (PreferenceUtil.getString(app, "memory", "").isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(PreferenceUtil.getString(app, "memory", "").contains("\"threadThreshold\":750"));
            CountDownLatch startupScanDone = new CountDownLatch(1);
            // Queues a no-op on HttpTaskManager and waits up to 10 s for it to run, as a marker
            // that the startup scan queued ahead of it has been reached.
            HttpTaskManager.execute(startupScanDone::countDown);
            startupScanDone.await(10, TimeUnit.SECONDS);

            // an uncaught Java exception: tombstone, signed report, log file, then the tombstone is gone
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            }, "worker");
            worker.start();
            // join makes the handler chain finish before rethrown is read.
            worker.join();
            assertTrue(rethrown.get() instanceof IllegalStateException);
            JsonObject crash = Await.row(backend, "dtExceptions", 0, 10_000);
            JsonObject info = crash.getAsJsonObject("exceptionInfo");
            assertEquals("crash", info.get("exceptionType").getAsString());
            assertEquals("java", info.get("exceptionSubType").getAsString());
            assertEquals("java.lang.IllegalStateException", info.get("exceptionName").getAsString());
            // startsWith, because the description may carry more text after the message.
            assertTrue(info.get("exceptionDesc").getAsString().startsWith("boom in worker"));
            assertEquals("worker", info.get("exceptionThread").getAsString());
            assertEquals("official", crash.getAsJsonObject("appInfo").get("channels").getAsString());
            // The log file is attached by a later request, so Await.field polls the same row
            // object until the field appears.
            assertTrue(Await.field(crash, "logFile", 10_000));
            assertTrue(crash.get("logFile").getAsString().contains("java stacktrace:\njava.lang.IllegalStateException: boom in worker"));

            // a custom report
            ThCrash.reportException(new CustomLogInfo("Android-404", "route /missing not found"));
            // Index 1 is the second report, which only exists after the crash at index 0.
            JsonObject custom = Await.row(backend, "dtExceptions", 1, 10_000).getAsJsonObject("exceptionInfo");
            assertEquals("Android-404", custom.get("exceptionType").getAsString());
            assertEquals("route /missing not found", custom.get("exceptionDesc").getAsString());

            // a filtered one is deleted, not sent
            assertTrue(Await.field(backend.table("dtExceptions").get(1), "logFile", 10_000));
            // the crash monitor is set to dump the other threads (whitelist: main, Binder, Finalizer)
            assertTrue(backend.table("dtExceptions").get(1).get("logFile").getAsString().contains(", name: Finalizer  >>> "));
            // The filter text occurs in the next report's description, so that report is deleted
            // instead of sent. No third row within 3 s, and no tombstone left, prove it.
            ThCrash.setExceptionFilter("secret");
            ThCrash.reportException(new CustomLogInfo("scanTimeout", "contains secret"));
            assertNull(Await.row(backend, "dtExceptions", 2, 3_000));
            assertTrue(TombstoneManager.getAllTombstones().isEmpty());
        } finally {
            // Other tests in the same JVM get the default handling back.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
