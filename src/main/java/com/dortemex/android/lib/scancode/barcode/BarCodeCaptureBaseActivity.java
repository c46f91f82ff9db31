/*
 * Base for scanning screens that opens the camera on a subclass's preview surface and decodes only
 * one-dimensional barcodes. The camera opens once the surface exists and the camera permission is
 * granted. onResume opens it directly when the surface is already there; otherwise surfaceCreated
 * does. Each open creates a CaptureActivityHandler, which runs the decode loop and passes results
 * to handleDecode. onPause stops that handler and releases the camera.
 */
package com.dortemex.android.lib.scancode.barcode;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.dortemex.android.lib.scancode.qrcode.BaseScanActivity;
import com.dortemex.android.lib.scancode.qrcode.camera.CameraManager;
import com.dortemex.android.lib.scancode.qrcode.decoding.CaptureActivityHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * 条形码扫码页的基类：子类给出预览的 SurfaceView，识别到的一维码经 handleDecode 交给子类
 */
public abstract class BarCodeCaptureBaseActivity extends BaseScanActivity implements SurfaceHolder.Callback {
    /**
     * Linear formats only; QR and Data Matrix are left out, so CaptureActivityHandler won't try
     * them.
     */
    private static final Vector<BarcodeFormat> BAR_CODE_FORMATS = new Vector<>(Arrays.asList(
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR));

    /**
     * Optional dialog that a subclass may set in initDialog; it is shown on each resume and
     * dismissed after each attempt to open the camera, whether or not the attempt worked.
     */
    public Dialog dialog;
    public SurfaceHolder holder;
    private boolean hasSurface;
    private boolean cameraPermissionRequested;

    /** 相机预览用的 SurfaceView */
    protected abstract SurfaceView getPreviewView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume uses CameraManager.get(), which returns null until init has
        // run.
        CameraManager.init(getApplication());
        initDialog();
    }

    protected void initDialog() {
    }

    protected void requestCameraPermission() {
        // Uses request code 4, the same value as PermissionRequestHelper.REQUEST_CODE_CAMERA.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        holder = getPreviewView().getHolder();
        if (dialog != null) {
            dialog.show();
        }
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode loop is stopped before the camera is released, so no frame request reaches a
        // closed driver.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    protected void initCamera(SurfaceHolder surfaceHolder) {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the camera is not opened, and the system request is made at
            // most once per activity instance.
            if (!cameraPermissionRequested) {
                cameraPermissionRequested = true;
                requestCameraPermission();
            }
            return;
        }
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            return;
        } finally {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, BAR_CODE_FORMATS, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }
}
