/*
 * Reads a barcode or QR code from the camera without drawing a preview: onResume opens the camera
 * and feeds frames to onPreviewFrame, which tries ZXing on each and finishes with the text on the
 * first success. onPause stops and releases the camera, so every resume opens it afresh.
 */
package com.dortemex.mpos.charge.scanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.dortemex.mpos.charge.scanner.camera.open.OpenCamera;
import com.dortemex.mpos.charge.scanner.camera.open.OpenCameraInterface;
import com.dortemex.mpos.charge.scanner.utils.ScanUtil;

/**
 * 扫码页(ZXing): decodes the back camera's preview frames and returns the first code found to the
 * caller under ScanUtil.EXTRA_SCAN_RESULT.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

    private OpenCamera openCamera;
    private final MultiFormatReader reader = new MultiFormatReader();

    public static void startScan(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), ScanUtil.REQ_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so leaving early (back, no camera, camera error) reports cancelled to the
        // caller.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no camera can be opened, the activity ends at once with the cancelled result.
        openCamera = OpenCameraInterface.open(OpenCameraInterface.NO_REQUESTED_CAMERA);
        if (openCamera == null) {
            finish();
            return;
        }
        try {
            Camera camera = openCamera.getCamera();
            // Preview frames need an output surface; an unattached SurfaceTexture gives one
            // without showing anything on screen.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (data == null || size == null) {
            return;
        }
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            Intent intent = new Intent();
            intent.putExtra(ScanUtil.EXTRA_SCAN_RESULT, result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every attempt, found or not, so each frame starts
            // fresh.
            reader.reset();
        }
    }

    @Override
    protected void onPause() {
        if (openCamera != null) {
            // The callback is cleared before release so no frame reaches onPreviewFrame with a
            // released camera.
            openCamera.getCamera().setPreviewCallback(null);
            openCamera.getCamera().stopPreview();
            openCamera.getCamera().release();
            openCamera = null;
        }
        super.onPause();
    }
}
