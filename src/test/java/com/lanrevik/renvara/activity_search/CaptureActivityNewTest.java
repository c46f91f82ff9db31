/*
 * Scans a QR code through the whole home-scan path on Robolectric with native graphics. A PNG
 * holding the code is written to the cache, and its path is set in a system property as the scene
 * for FileCameraXConfigProvider. The test starts the app and grants the camera. It follows the
 * /qcode route from BlankActivity to CaptureActivityNew and ScanCodeActivity, hands the scanner's
 * result back to the blank page and checks that CaptureDescActivity gets the scanned text. started
 * and waitUntil poll the application's queue of started activities while idling the main looper.
 * setUp and tearDown clear the scanner singletons, the property and the camera provider between
 * runs.
 */
package com.lanrevik.renvara.activity_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.scancode.ScanCodeManager;
import com.dortemex.scancode.ShadowYuvImageJpeg;
import com.dortemex.scancode.ui.ScanCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.CaptureDescActivity;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_main.RenvaRaMainActivity;
import com.lanrevik.renvara.activity_main.StartMainActivity;
import com.lanrevik.renvara.db.BottomNavigationInfoDBUtils;
import com.lanrevik.renvara.roter_serviceimpl.BlankActivity;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import filecamera.FileCameraXConfigProvider;
import server.StubServer;

/** The home scan button scans a code and the app opens what the code means. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImageJpeg.class, qualifiers = "w360dp-h640dp-xhdpi")
public class CaptureActivityNewTest {
    /**
     * The test application, used to read the activities started and to grant permissions.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the backend to its seed before signing in.
        StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        AppStatusUtil.getInstance().setAppStatus(2);
        BottomNavigationInfoDBUtils.getInstance().deleteAll();
        // Initialises ML Kit with this test's application before the scanner runs.
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(app);
        // the scanner's singletons hold the context of the test that made them
        clear(com.dortemex.scancode.hardware.ScanCodeLightDetector.class, null, "instance");
        clear(com.dortemex.scancode.config.ScanCodeSceneDetector.class, null, "instance");
        // On the ScanCodeManager singleton the field is an instance field, so the instance itself
        // is passed as the owner.
        clear(ScanCodeManager.class, ScanCodeManager.Companion.getInstance(), "sceneDetector");
    }

    @After
    public void tearDown() throws Exception {
        // Clears the scene so later tests do not see this image.
        System.clearProperty(FileCameraXConfigProvider.SCENE_PROPERTY);
        // Blocks until the camera provider has shut down, before the next test starts.
        ProcessCameraProvider.shutdown().get();
        LesvinAppApplication.setUsers(null);
    }

    @Test
    public void homeScanOfASalesCardOpensTheScanResult() throws Exception {
        // The QR holds UID:10002, which is the text later expected in scanData.
        System.setProperty(FileCameraXConfigProvider.SCENE_PROPERTY, writeQr("UID:10002").getPath());
        // the start fetches the remote switches: switch_scan_pro is on, so the smart scan runs
        Robolectric.buildActivity(StartMainActivity.class).setup();
        waitUntil(() -> ThLibCommonConfig.getInstance().getCurrentSwitchByKey("switch_scan_pro"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartChain.settle();
        // the home tab inside the shell (Robolectric starts no tab activity by itself)
        ActivityController<RenvaRaMainActivity> tab = Robolectric.buildActivity(RenvaRaMainActivity.class);
        // The parent is set before setup, so the tab runs as a child of the main shell.
        shadowOf(tab.get()).setParent(main);
        Activity home = tab.setup().get();

        Tap.tap(home.findViewById(R.id.iv_scan));
        // The scan tap makes main ask for the camera permission. The grant is given to the shadow
        // app and then reported through onRequestPermissionsResult with the same request code and
        // permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // route /qcode: the blank page opens the scanner for its result
        ActivityController<BlankActivity> blank = Robolectric.buildActivity(BlankActivity.class, started(BlankActivity.class)).setup();
        // BlankActivity starts the scanner for a result, and that intent builds
        // CaptureActivityNew.
        ShadowActivity.IntentForResult scanner = shadowOf(blank.get()).getNextStartedActivityForResult();
        CaptureActivityNew capture = Robolectric.buildActivity(CaptureActivityNew.class, scanner.intent).setup().get();
        // Builds the ScanCodeActivity that the capture screen started so the scan can run; the
        // wait passes when the capture screen finishes.
        Robolectric.buildActivity(ScanCodeActivity.class, started(ScanCodeActivity.class)).setup();
        waitUntil(capture::isFinishing);

        // The capture screen's result code and intent are handed to the blank page by hand,
        // through its shadow.
        shadowOf(blank.get()).receiveResult(scanner.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent result = started(CaptureDescActivity.class);
        assertEquals("UID:10002", result.getStringExtra("scanData"));
        // After passing the result on, the blank page finishes.
        assertTrue(blank.get().isFinishing());

        // the scan screen's back closes it
        CaptureActivityNew again = Robolectric.buildActivity(CaptureActivityNew.class, scanner.intent).setup().get();
        Tap.tap(again.getWindow().getDecorView(), "返回");
        assertTrue(again.isFinishing());
    }

    /** The next activity of the given class that the app started (others started on the way are passed over). */
    private Intent started(Class<?> activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !activity.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // Stores the match, or null when the queue ran dry, and reports whether one was found.
            return (found[0] = next) != null;
        });
        return found[0];
    }

    /**
     * Checks the condition once, then runs up to 300 rounds of idling the main looper and sleeping
     * 50 ms (about 15 seconds plus idle time) before failing with "timed out".
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /**
     * Sets a declared field of type to null by reflection; owner is null for a static field.
     */
    private static void clear(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    /**
     * Draws a 400 by 400 QR at offset (120, 40) on a white 640 by 480 bitmap. It spans x 120 to
     * 519 and y 40 to 439, leaving 120 pixels at each side and 40 above and below.
     */
    private File writeQr(String text) throws Exception {
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(0xFFFFFFFF);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    scene.setPixel(120 + x, 40 + y, 0xFF000000);
                }
            }
        }
        // The file is always scene.png in the cache directory, so each call overwrites the last
        // one.
        File f = new File(app.getCacheDir(), "scene.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 does not change the pixels.
            scene.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
