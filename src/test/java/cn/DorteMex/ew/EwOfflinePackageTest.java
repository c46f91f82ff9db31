/*
 * Tests the EW SDK's offline packages under Robolectric. StubServer serves the config and the
 * zips, EwTestApp.init starts the SDK, and each test polls with waitFor until the background
 * download and unzip show up on disk or in a callback list. The first test checks the unpacked
 * index page, its file URL, the status, the version and the single answer preLoadCheck gives. The
 * second test hands a half-length zip to the data center's download through reflection. The third
 * wraps the resource client in an interceptor that fails once, to exercise EwRetryFileDownloader's
 * retry.
 */
package cn.DorteMex.ew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.DorteMex.EwTestApp;
import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.http.EwRetryFileDownloader;
import cn.DorteMex.ew.http.FileSuccessCallBack;
import cn.DorteMex.ew.manage.BusinessPackageHelper;
import cn.DorteMex.ew.manage.DataCenter;
import cn.DorteMex.ew.manage.HybridFileLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import server.Backend;
import server.StubServer;

/** EW offline packages: config from the config gateway, zip download, unzip, and the later lookups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EwOfflinePackageTest {

    /**
     * Polls for at most 20 seconds of wall time, idling the paused main looper between 20 ms
     * sleeps so that callbacks posted there run. On timeout it returns quietly and leaves the
     * asserts that follow to report the failure. The final idle runs anything posted after the
     * condition turned true.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSdkDownloadsThePackagesAndLookupsFindTheLocalIndexPage() throws Exception {
        // The server starts before EwTestApp.init, so it is already up when the SDK is
        // initialised.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        EwTestApp.init(app, null);
        File index = new File(app.getFilesDir(), "www/qpl/index.html");
        // Waits for both the SDK's update flag and the unpacked index file before anything is
        // read.
        waitFor(() -> EWSDK.getInstance().isResUpdateFinished() && index.isFile());

        assertTrue(BusinessPackageHelper.hasBusinessIndexHtmlInCache("qpl"));
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("<title>汽配龙</title>"));
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/www/qpl/index.html",
                BusinessPackageHelper.buildCacheBusinessIndexUrl("qpl"));
        // The shared public package is unpacked next to the business one.
        assertTrue(new File(app.getFilesDir(), "www/public/js/bridge.js").isFile());
        assertEquals(1, EWSDK.getInstance().getEWCurrentStatus());
        // The version comes from the configure map, keyed by the package name.
        assertEquals("2.1.0", EWSDK.getInstance().getEWConfig().getConfigureMap().get("qpl").getVersion());

        List<String> answers = new ArrayList<>();
        // The assertion follows with no wait, so the test expects the monitor to be called before
        // preLoadCheck returns.
        EWSDK.getInstance().preLoadCheck("qpl", new PreLoadMonitor() {
            @Override
            public void onComplete(String state, boolean latest) {
                answers.add(state + " " + latest);
            }

            @Override
            public void onLoadTypeChange(String url) {
                answers.add("online " + url);
            }

            @Override
            public void onFailed(String state) {
                answers.add("failed " + state);
            }
        });
        // Exactly one answer is expected, from onComplete with the cache state and latest=true.
        // Any extra online or failed call would lengthen the list and fail the assert.
        assertEquals("[缓存 true]", answers.toString());
    }

    /** A package whose zip arrives cut short does not unzip: the download is reported failed, not left unanswered. */
    @Test
    public void aTruncatedPackageZipIsReportedFailed() throws Exception {
        // reset clears routes and data from earlier tests, so only this test's zip route is added.
        Backend backend = StubServer.start().reset();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Seeded random bytes barely compress, so the 4096-byte entry keeps the archive large and
        // cutting it in half lands inside the entry data.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            byte[] page = new byte[4096];
            new Random(1).nextBytes(page);
            zip.write(page);
            zip.closeEntry();
        }
        // Keeps the first half of the archive and drops the rest, including the central directory
        // at its end.
        byte[] truncated = Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2);
        backend.on("h5-static.example", "/ew/cut/1.0.0.zip", r -> new Backend.Answer(200, "application/zip", truncated));
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is initialised and allowed to finish its own update first, so the direct
        // download below is the only one the test waits on.
        EwTestApp.init(app, null);
        File index = new File(app.getFilesDir(), "www/qpl/index.html");
        waitFor(() -> EWSDK.getInstance().isResUpdateFinished() && index.isFile());

        EwProduct product = new EwProduct();
        product.setName("cut");
        product.setVersion("1.0.0");
        product.setUrl("https://h5-static.example/ew/cut/1.0.0.zip");
        // mEWDataCenter is private, so reflection reads it in order to call actDownloadUpdateFile
        // directly.
        Field field = EWSDK.class.getDeclaredField("mEWDataCenter");
        field.setAccessible(true);
        // Callbacks may arrive on a download thread while the test thread reads the list, hence a
        // copy-on-write list.
        List<String> answers = new CopyOnWriteArrayList<>();
        ((DataCenter) field.get(EWSDK.getInstance())).actDownloadUpdateFile(product, new HybridFileLoadListener() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFailed(String message) {
                answers.add("failed " + message);
            }
        });
        waitFor(() -> !answers.isEmpty());

        // The message is the unzip-failure text. Exactly one answer and no success entry are
        // expected.
        assertEquals("[failed 解压失败，请重新下载]", answers.toString());
    }

    /** A download whose first attempt meets a network failure and whose retry succeeds is reported once, as a success. */
    @Test
    public void aDownloadThatSucceedsOnRetryIsReportedOnlyAsSuccess() throws Exception {
        Backend backend = StubServer.start().reset();
        // The zip route serves three bytes; their count is checked against the saved file's length
        // at the end.
        backend.on("h5-static.example", "/ew/retry/1.0.0.zip", r -> new Backend.Answer(200, "application/zip", new byte[]{1, 2, 3}));
        Application app = RuntimeEnvironment.getApplication();
        EwTestApp.init(app, null);
        File index = new File(app.getFilesDir(), "www/qpl/index.html");
        waitFor(() -> EWSDK.getInstance().isResUpdateFinished() && index.isFile());
        AtomicInteger attempts = new AtomicInteger();
        // Re-registers the existing OkHttp client together with a copy of the resource client that
        // has one interceptor added. Only paths under /ew/retry/ are affected, and getAndIncrement
        // returns 0 just once, so only the first such request throws IOException.
        EWSDK.getInstance().initOkHttp(app, EWSDK.getInstance().getOkhttpClient(), EWSDK.getInstance().getResClient().newBuilder()
                .addInterceptor(chain -> {
                    if (chain.request().url().encodedPath().startsWith("/ew/retry/") && attempts.getAndIncrement() == 0) {
                        throw new IOException("connection reset");
                    }
                    return chain.proceed(chain.request());
                }).build());

        List<String> answers = new CopyOnWriteArrayList<>();
        // The target lies under download/ in the files dir.
        File target = new File(app.getFilesDir(), "download/retry.zip");
        new EwRetryFileDownloader().download("https://h5-static.example/ew/retry/1.0.0.zip", target.getPath(), new FileSuccessCallBack() {
            @Override
            public void onSuccess(File file) {
                answers.add("success " + file.length());
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                answers.add("failed " + errorMessage);
            }
        });
        // Waits specifically for a success entry, so a failure alone does not end the wait early.
        waitFor(() -> answers.stream().anyMatch(a -> a.startsWith("success")));

        // Two attempts: the failed first one and the retry that reached the server.
        assertEquals(2, attempts.get());
        // "success 3" is the length of the three served bytes, and no failed entry precedes it.
        assertEquals("[success 3]", answers.toString());
    }
}
