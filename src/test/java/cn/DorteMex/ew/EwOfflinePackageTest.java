package cn.DorteMex.ew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.DorteMex.EwTestApp;
import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.BusinessPackageHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** EW offline packages: config from the config gateway, zip download, unzip, and the later lookups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EwOfflinePackageTest {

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
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        EwTestApp.init(app, null);
        File index = new File(app.getFilesDir(), "www/qpl/index.html");
        waitFor(() -> EWSDK.getInstance().isResUpdateFinished() && index.isFile());

        assertTrue(BusinessPackageHelper.hasBusinessIndexHtmlInCache("qpl"));
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("<title>汽配龙</title>"));
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/www/qpl/index.html",
                BusinessPackageHelper.buildCacheBusinessIndexUrl("qpl"));
        assertTrue(new File(app.getFilesDir(), "www/public/js/bridge.js").isFile());
        assertEquals(1, EWSDK.getInstance().getEWCurrentStatus());
        assertEquals("2.1.0", EWSDK.getInstance().getEWConfig().getConfigureMap().get("qpl").getVersion());

        List<String> answers = new ArrayList<>();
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
        assertEquals("[缓存 true]", answers.toString());
    }
}
