// Stand-in for HMS ScanKit's RemoteView (the camera scan view): between onStart and onStop it runs the back camera
// through CameraX image analysis (on the host, the stand-in camera of stubs/filecamera) and hands each frame to the
// HmsScanAnalyzer stand-in; codes found go to the OnResultCallback on the main thread while scanning is not paused.
// Without a camera it stays an empty view.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteView extends FrameLayout {

    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HmsScanAnalyzer analyzer;
    private final boolean returnBitmap;
    private volatile OnResultCallback onResultCallback;
    private volatile boolean scanning = true;
    private boolean lightOn;
    private ExecutorService analysisExecutor;
    private ProcessCameraProvider cameraProvider;
    private ImageAnalysis analysis;
    private Camera camera;

    private RemoteView(Context context, int format, int[] moreFormats, boolean returnBitmap) {
        super(context);
        this.analyzer = new HmsScanAnalyzer(new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(format, moreFormats).create());
        this.returnBitmap = returnBitmap;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.onResultCallback = callback;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        lightOn = !lightOn;
        if (camera != null) {
            camera.getCameraControl().enableTorch(lightOn);
        }
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    /**
     * Empty in this stub: the camera starts only in onStart and only when the context is a
     * LifecycleOwner; onResume and onPause do nothing either.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
        if (analysis != null || !(getContext() instanceof LifecycleOwner)) {
            return;
        }
        analysisExecutor = Executors.newSingleThreadExecutor();
        analysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        analysis.setAnalyzer(analysisExecutor, this::analyze);
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getContext());
        future.addListener(() -> {
            if (analysis == null) {
                return;
            }
            try {
                cameraProvider = future.get();
                camera = cameraProvider.bindToLifecycle((LifecycleOwner) getContext(), CameraSelector.DEFAULT_BACK_CAMERA, analysis);
            } catch (Exception e) {
                // no camera: nothing to scan
                camera = null;
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    private void analyze(ImageProxy frame) {
        try {
            Image image = frame.getImage();
            if (!scanning || onResultCallback == null || image == null) {
                return;
            }
            SparseArray<HmsScan> found = analyzer.analyseFrame(MLFrame.fromMediaImage(image, 0));
            if (found.size() == 0) {
                return;
            }
            HmsScan[] result = new HmsScan[found.size()];
            Bitmap picture = returnBitmap ? luminance(frame) : null;
            for (int i = 0; i < result.length; i++) {
                result[i] = found.valueAt(i);
                result[i].originalBitmap = picture;
            }
            main.post(() -> {
                OnResultCallback callback = onResultCallback;
                if (scanning && callback != null) {
                    callback.onResult(result);
                }
            });
        } finally {
            frame.close();
        }
    }

    /** The frame as a grey picture (its Y plane). */
    private static Bitmap luminance(ImageProxy frame) {
        ImageProxy.PlaneProxy y = frame.getPlanes()[0];
        ByteBuffer buffer = y.getBuffer().duplicate();
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int v = buffer.get(row * y.getRowStride() + col * y.getPixelStride()) & 0xff;
                pixels[row * width + col] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        if (cameraProvider != null && analysis != null) {
            cameraProvider.unbind(analysis);
        }
        if (analysisExecutor != null) {
            analysisExecutor.shutdown();
        }
        analysis = null;
        camera = null;
    }

    public void onDestroy() {
        onStop();
        onResultCallback = null;
    }

    public static class Builder {
        private Context context;
        private int format = HmsScan.ALL_SCAN_TYPE;
        private int[] moreFormats = new int[0];
        private boolean returnBitmap;

        public Builder setContext(android.app.Activity activity) {
            this.context = activity;
            return this;
        }

        public Builder enableReturnBitmap() {
            returnBitmap = true;
            return this;
        }

        /**
         * The rectangle is ignored and the whole frame is scanned, while ScanKit limits scanning
         * to this box.
         */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            this.format = format;
            this.moreFormats = moreFormats;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, format, moreFormats, returnBitmap);
        }
    }
}
