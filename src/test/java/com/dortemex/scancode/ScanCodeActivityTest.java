/*
 * Drives ScanCodeActivity under Robolectric with native graphics. ScanCodeManager is initialised,
 * startScan is called from a plain host activity, and the intent that call started is used to
 * build the scan screen. Results come back through a ScanCodeCallback that writes into the got
 * array. One test feeds a QR picture through the album pick flow and one lets the session timeout
 * run out on the main looper's clock; two smaller tests check the focus-effect flag and the CPU
 * usage reading.
 */
package com.dortemex.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.dortemex.scancode.callback.ScanCodeCallback;
import com.dortemex.scancode.config.ScanCodeConfig;
import com.dortemex.scancode.config.UIConfigBuilder;
import com.dortemex.scancode.ui.ScanCodeActivity;
import com.dortemex.scancode.utils.ScanCodeSystemMonitor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** ScanCodeActivity jobs: a picked QR picture is decoded and its text reaches the caller's callback; no code within the session timeout reports TIMEOUT. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCodeActivityTest {

    /**
     * got[0] holds the decoded code or a failure or cancel marker, and got[1] holds the code type.
     * JUnit builds a new test object for each method, so every test starts with both slots null.
     */
    private final String[] got = new String[2];

    @Test
    public void pickedQrImageIsDecodedAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what ML Kit's MlKitInitProvider does when the app process starts
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(app);
        ScanCodeConfig config = new ScanCodeConfig();
        ScanCodeManager manager = ScanCodeManager.Companion.getInstance();
        manager.initialize(app, config);
        // setup() takes the host through create, start and resume, so that startScan can start an
        // activity from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.startScan(host, config, new ScanCodeCallback() {
            @Override public void onSuccess(String code, String codeType, List<String> allCodes) {
                got[0] = code;
                got[1] = codeType;
            }
            @Override public void onFailure(int errorCode, String errorMessage) {
                got[0] = "failure " + errorCode + " " + errorMessage;
            }
            @Override public void onCancelled() {
                got[0] = "cancelled";
            }
        });
        // The shadow records the intent that startScan launched. Building the scan screen from
        // that intent gives it the same extras.
        Intent started = shadowOf(host).getNextStartedActivity();
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class, started).setup().get();

        // The QR picture is written to the app's cache directory and passed on as a file Uri, the
        // way a gallery would return it.
        Uri picture = Uri.fromFile(writeQr(app, "https://shop.example/scan?id=42"));
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Registers a gallery activity for an image ACTION_PICK intent, so the pick started by
        // onAlbumClick has an activity to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        activity.onAlbumClick();
        // Hands the pick request back with RESULT_OK and the picture Uri, playing the gallery's
        // reply into the activity's result handling.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        // Decoding can finish later. The loop idles the main looper and sleeps 50 ms for up to 200
        // rounds (about 10 s) until the callback fills got[0].
        for (int i = 0; i < 200 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("https://shop.example/scan?id=42", got[0]);
        assertEquals("QR_CODE", got[1]);
    }

    @Test
    public void noCodeWithinSessionTimeoutReportsTimeoutAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(app);
        ScanCodeConfig config = new ScanCodeConfig();
        // With 2 set here, the checks below expect nothing at 1.5 s of looper time and the TIMEOUT
        // failure by 2.5 s.
        config.setSessionTimeout(2);
        ScanCodeManager manager = ScanCodeManager.Companion.getInstance();
        manager.initialize(app, config);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.startScan(host, config, new ScanCodeCallback() {
            @Override public void onSuccess(String code, String codeType, List<String> allCodes) {
                got[0] = "success " + code;
            }
            @Override public void onFailure(int errorCode, String errorMessage) {
                got[0] = "failure " + errorCode;
            }
            @Override public void onCancelled() {
                got[0] = "cancelled";
            }
        });
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // idleFor moves the main looper's clock forward without waiting in real time. At 1.5 s no
        // callback has fired; after another 1 s the timeout must have reported and finished the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals(null, got[0]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals("failure " + com.dortemex.scancode.error.ScanCodeError.TIMEOUT, got[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConfigBuiltWithTheFocusEffectOffShowsNoFocusAnimation() {
        assertFalse(new UIConfigBuilder().setEnableFocusEffect(false).build().getAnimationConfig().getEnableFocusAnimation());
    }

    @Test
    public void cpuUsageRecordedTwiceUnderTheSameLoadIsTheSame() {
        // the system load may move between two reads now and then: one equal pair of three will do
        boolean same = false;
        // Takes up to three pairs of readings and stops at the first pair that matches.
        for (int i = 0; i < 3 && !same; i++) {
            same = ScanCodeSystemMonitor.INSTANCE.getCpuUsage() == ScanCodeSystemMonitor.INSTANCE.getCpuUsage();
        }
        assertTrue(same);
    }

    /**
     * ZXing encodes the text into a 300x300 BitMatrix. Each set module becomes an opaque black
     * pixel and every other pixel opaque white. The bitmap is then saved as a PNG named qr.png in
     * the cache directory, overwriting any earlier one.
     */
    private static File writeQr(Application app, String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // BitMatrix.get takes the column first, so x and y line up with setPixel.
                bmp.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File f = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
