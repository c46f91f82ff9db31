/*
 * Runs the smart scan through ScanCodeManagerWrapper end to end under Robolectric. A scene picture
 * drawn with ZXing codes is saved to the cache, and its path is put in the system property named
 * by FileCameraXConfigProvider.SCENE_PROPERTY. startSmartScan then starts ScanCodeActivity from a
 * host activity, and the callback stores the code, its type and all codes in fields the tests poll
 * through waitUntil. setUp grants the camera permission and resets the detector singletons.
 * tearDown clears the property and shuts the camera provider down, so each test starts with no
 * scene and no running provider.
 */
package com.dortemex.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.dortemex.android.platform.scancode.proscan.ScanCodeManagerWrapper;
import com.dortemex.android.platform.scancode.proscan.SmartScanConfig;
import com.dortemex.scancode.callback.ScanCodeCallback;
import com.dortemex.scancode.config.ScanCodeConfig;
import com.dortemex.scancode.config.ScanCodeScene;
import com.dortemex.scancode.error.ScanCodeError;
import com.dortemex.scancode.hardware.CameraProviderKt;
import com.dortemex.scancode.ui.CodeMarker;
import com.dortemex.scancode.ui.ScanCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import filecamera.FileCameraXConfigProvider;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * The app's smart scan (ScanCodeManagerWrapper): it decodes the camera's frames; a camera that can't open fails the
 * scan; low light picks the low-light scene and the scan screen tells the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImageJpeg.class)
public class ScanCodeSmartScanTest {

    /**
     * got[0] holds the returned code or a failure or cancel marker, and got[1] holds the code
     * type.
     */
    private final String[] got = new String[2];
    /**
     * Set only by onSuccess, to every code the scan reported.
     */
    private List<String> codes;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(app);
        // Every test starts with the camera permission granted; the low-light test takes it away
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the detectors are process singletons holding the context of the test that made them
        clearStatic(com.dortemex.scancode.hardware.ScanCodeLightDetector.class, "instance");
        clearStatic(com.dortemex.scancode.config.ScanCodeSceneDetector.class, "instance");
        // The manager keeps its own scene detector in a private field. Nulling that field by
        // reflection stops the manager from keeping a detector built in an earlier test.
        java.lang.reflect.Field detector = ScanCodeManager.class.getDeclaredField("sceneDetector");
        detector.setAccessible(true);
        detector.set(ScanCodeManager.Companion.getInstance(), null);
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property leaves the next test with no scene picture. Waiting on shutdown()
        // with get() makes sure the provider has stopped before the next test starts.
        System.clearProperty(FileCameraXConfigProvider.SCENE_PROPERTY);
        ProcessCameraProvider.shutdown().get();
    }

    @Test
    public void smartScanDecodesQrCodeSeenByTheCamera() throws Exception {
        System.setProperty(FileCameraXConfigProvider.SCENE_PROPERTY, writeQr("https://shop.example/goods?pid=TR-7781").getPath());

        ScanCodeActivity activity = startSmartScan();
        waitUntil(() -> got[0] != null);

        assertEquals("https://shop.example/goods?pid=TR-7781", got[0]);
        assertEquals("QR_CODE", got[1]);
        // The activity must finish on its own after delivering the single code.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoCodesInViewAreMarkedAndTheTappedOneIsReturned() throws Exception {
        // White 640x480 scene holding two codes. The QR covers x and y from 40 to 240; the Code
        // 128 covers x from 300 to 600 and y from 300 to 420. Both stay inside the bitmap and do
        // not overlap.
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(0xFFFFFFFF);
        draw(scene, new QRCodeWriter().encode("https://shop.example/goods?pid=TR-7781", BarcodeFormat.QR_CODE, 200, 200), 40, 40);
        draw(scene, new Code128Writer().encode("PN-0451-88", BarcodeFormat.CODE_128, 300, 120), 300, 300);
        System.setProperty(FileCameraXConfigProvider.SCENE_PROPERTY, save(scene).getPath());

        // Multi-code is on and auto-return is off, so both codes should be marked and nothing
        // returned until one is tapped.
        ScanCodeActivity activity = startSmartScan(new SmartScanConfig.Builder().setEnableMultiCode(true).setAutoReturnMultiCode(false));
        List<CodeMarker> markers = new java.util.ArrayList<>();
        // collectMarkers appends on every poll, but each poll before the last one found nothing.
        // The list therefore holds only the markers of the first poll that saw any.
        waitUntil(() -> {
            collectMarkers(activity.getWindow().getDecorView(), markers);
            return !markers.isEmpty();
        });
        // Both codes must be marked, and the callback must not have fired before the tap.
        assertEquals(2, markers.size());
        assertEquals(null, got[0]);
        for (CodeMarker marker : markers) {
            if (marker.codeItem.getCode().equals("PN-0451-88")) {
                marker.performClick();
            }
        }
        // Runs the main looper for 500 ms of looper time so the click's result can reach the
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        assertEquals("PN-0451-88", got[0]);
        assertEquals("CODE_128", got[1]);
        // allCodes still lists both codes, even though only the tapped one is returned.
        assertEquals(2, codes.size());
        assertTrue(codes.contains("https://shop.example/goods?pid=TR-7781"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhileCodesAreMarkedCancelsTheScan() throws Exception {
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(0xFFFFFFFF);
        draw(scene, new QRCodeWriter().encode("https://shop.example/goods?pid=TR-7781", BarcodeFormat.QR_CODE, 200, 200), 40, 40);
        draw(scene, new Code128Writer().encode("PN-0451-88", BarcodeFormat.CODE_128, 300, 120), 300, 300);
        System.setProperty(FileCameraXConfigProvider.SCENE_PROPERTY, save(scene).getPath());

        ScanCodeActivity activity = startSmartScan(new SmartScanConfig.Builder().setEnableMultiCode(true).setAutoReturnMultiCode(false));
        List<CodeMarker> markers = new java.util.ArrayList<>();
        waitUntil(() -> {
            collectMarkers(activity.getWindow().getDecorView(), markers);
            return !markers.isEmpty();
        });
        // A back press while the markers are shown must end in onCancelled rather than in a
        // failure.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cancelled", got[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraThatCannotOpenFailsTheScan() throws Exception {
        // no picture before the lens: the camera stand-in has no camera to open

        ScanCodeActivity activity = startSmartScan();
        waitUntil(() -> got[0] != null);

        // An unopenable camera is reported as CAMERA_ERROR, and the screen closes.
        assertEquals("failure " + ScanCodeError.CAMERA_ERROR, got[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cameraProviderStartsOffTheMainThread() throws Exception {
        // Sets a scene picture, as the decoding tests do, before the provider is requested.
        System.setProperty(FileCameraXConfigProvider.SCENE_PROPERTY, writeQr("PN-0451-88").getPath());
        // With Main.immediate the coroutine body starts at once on the calling thread and runs
        // until getCameraProvider suspends. Only then does launch hand back the Job.
        Job job = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().getImmediate()),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> {
                    try {
                        // The raw Continuation cast lets Java pass the coroutine's continuation to
                        // the suspend function. Its return is either the provider or the
                        // suspension marker.
                        return CameraProviderKt.getCameraProvider(app, (Continuation) cont);
                    } catch (Exception e) {
                        // The lambda implements Kotlin's Function2, whose invoke declares no
                        // checked exceptions, so any checked exception is wrapped.
                        throw new IllegalStateException(e);
                    }
                });
        // the main thread is back at once while the provider starts
        assertTrue(job.isActive());
        waitUntil(job::isCompleted);
        // The job must have completed within waitUntil's limit and must not have been cancelled,
        // so no exception ended it.
        assertFalse(job.isCancelled());
    }

    @Test
    public void lowLightPicksTheLowLightSceneAndTellsTheUser() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Adds a TYPE_LIGHT sensor to the shadow sensor manager, so the light detector has a
        // sensor to listen to.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScanCodeManagerWrapper.getInstance().initSDK(app);
        ScanCodeManagerWrapper.getInstance().startSmartScan(host, new SmartScanConfig.Builder().build(), null);

        // A reading of 20 lux goes to every registered listener before the looper runs. The intent
        // started afterwards must carry a config whose scene is LOW_LIGHT.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{20f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The scan config travels in the intent as the Parcelable extra named "config".
        ScanCodeConfig config = started.getParcelableExtra("config");
        assertEquals(ScanCodeScene.LOW_LIGHT, config.getScanScene());

        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class, started).setup().get();
        // The same reading is sent again once the scan screen exists, so that the screen's own
        // listener receives it. The low-light hint must then be visible.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{20f}).build());
        assertNotNull(findText(activity.getWindow().getDecorView(), "光线较暗，请打开手电筒"));
    }

    /**
     * Walks the tree depth first and appends every CodeMarker it finds without looking inside it.
     * It never clears the list it fills.
     */
    private static void collectMarkers(View view, List<CodeMarker> into) {
        if (view instanceof CodeMarker) {
            into.add((CodeMarker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMarkers(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text matches and which is itself
     * VISIBLE; the visibility of its parents is not checked. contentEquals compares against any
     * CharSequence, spanned text included. Returns null when there is no match.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ScanCodeActivity startSmartScan() throws Exception {
        // Default smart scan with a title and a timeout of 15, used by the single-code tests.
        return startSmartScan(new SmartScanConfig.Builder().setTitle("扫一扫").setTimeout(15));
    }

    /**
     * Initialises the SDK and builds a fresh host for each call. The started intent is polled for
     * because startSmartScan may start the activity later.
     */
    private ScanCodeActivity startSmartScan(SmartScanConfig.Builder config) throws Exception {
        ScanCodeManagerWrapper wrapper = ScanCodeManagerWrapper.getInstance();
        wrapper.initSDK(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper.startSmartScan(host, config.build(),
                new ScanCodeCallback() {
                    @Override public void onSuccess(String code, String codeType, List<String> allCodes) {
                        got[0] = code;
                        got[1] = codeType;
                        codes = allCodes;
                    }
                    @Override public void onFailure(int errorCode, String errorMessage) {
                        got[0] = "failure " + errorCode;
                    }
                    @Override public void onCancelled() {
                        got[0] = "cancelled";
                    }
                });
        Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so the intent is stored through a one-element
        // array.
        waitUntil(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(ScanCodeActivity.class, started[0]).setup().get();
    }

    /**
     * Checks the condition once before idling. It then idles the main looper and sleeps 50 ms for
     * up to 300 rounds (about 15 s), and fails with "timed out" if the condition never holds.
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
     * Nulls a static field by reflection; for a static field the target object passed is null.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * A 400x400 QR drawn at (120, 40) on a white 640x480 scene ends at x 520 and y 440, inside the
     * bitmap.
     */
    private File writeQr(String text) throws Exception {
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(0xFFFFFFFF);
        draw(scene, new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400), 120, 40);
        return save(scene);
    }

    /**
     * Paints only the set modules black and leaves the rest of the scene as it is. Callers must
     * keep the code inside the scene's bounds, because Bitmap.setPixel rejects pixels outside it.
     */
    private static void draw(Bitmap scene, BitMatrix code, int left, int top) {
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    scene.setPixel(left + x, top + y, 0xFF000000);
                }
            }
        }
    }

    /**
     * Always writes scene.png in the cache directory, overwriting the previous scene.
     */
    private File save(Bitmap scene) throws Exception {
        File f = new File(app.getCacheDir(), "scene.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            scene.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
