/*
 * Wraps one android.hardware.Camera behind a process-wide instance that init creates and get
 * returns. The calls go in order: openDriver, then startPreview, then requestPreviewFrame and
 * requestAutoFocus. Each of the last two arms a one-shot callback that posts a single message to
 * the handler passed in. Asking again after each message is what keeps frames and focus cycles
 * coming. stopPreview disarms both callbacks, and closeDriver releases the camera.
 */
package com.dortemex.android.lib.scancode.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机（android.hardware.Camera）的打开、预览、取帧和自动对焦
 */
public final class CameraManager {
    /**
     * The focus result is delivered after this delay, which spaces repeated focus requests about
     * 1.5 s apart.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private boolean autoFocusEnabled;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * The handler is cleared before posting, so each requestPreviewFrame yields at most one
     * message; arg1 and arg2 carry the preview width and height, and obj carries the frame bytes.
     */
    private final Camera.PreviewCallback previewCallback = (data, cam) -> {
        Handler handler = previewHandler;
        previewHandler = null;
        if (handler != null && data != null) {
            Camera.Size size = cam.getParameters().getPreviewSize();
            handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = (success, cam) -> {
        Handler handler = autoFocusHandler;
        autoFocusHandler = null;
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // Keeps the application context so the singleton doesn't hold an activity; later calls
            // to init are ignored.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public Camera getCamera() {
        return camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有可用的相机");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            // After the chosen size is applied, the display is turned 90 degrees for portrait.
            // That rotates only what is shown, not the preview frame bytes, so the decoder rotates
            // those itself.
            camera.setParameters(parameters);
            // 竖屏显示
            camera.setDisplayOrientation(90);
        }
    }

    /** 取与屏幕像素数最接近的预览尺寸 */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Example: a 1080x1920 screen has 2,073,600 pixels. Between 1280x720 (921,600) and
        // 1920x1080 (2,073,600), the second wins with a difference of 0. On a tie the earlier size
        // is kept, since the comparison is strict.
        int screenPixels = context.getResources().getDisplayMetrics().widthPixels
                * context.getResources().getDisplayMetrics().heightPixels;
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width * size.height - screenPixels) < Math.abs(best.width * best.height - screenPixels)) {
                best = size;
            }
        }
        return best;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Dropping the one-shot callback and both handlers means a frame or focus result still
            // in flight posts nothing.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /** 下一帧预览数据以 message(what, width, height, data) 交给 handler */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void openAutoFocus() {
        autoFocusEnabled = true;
    }

    public void closeAutoFocus() {
        autoFocusEnabled = false;
    }

    public void requestAutoFocus(Handler handler, int message) {
        // Does nothing unless openAutoFocus was called; if autoFocus throws, the handler is
        // cleared so no stale target remains.
        if (camera != null && previewing && autoFocusEnabled) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                autoFocusHandler = null;
            }
        }
    }
}
