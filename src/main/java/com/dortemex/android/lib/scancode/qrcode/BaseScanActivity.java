/*
 * Base for camera scan screens. It holds the viewfinder view and the CaptureActivityHandler that a
 * subclass creates, and receives decoded results through handleDecode.
 */
package com.dortemex.android.lib.scancode.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.dortemex.android.lib.scancode.qrcode.decoding.CaptureActivityHandler;

/**
 * 相机取景扫码页的基类：子类持有取景框 viewfinderView，CaptureActivityHandler 解码成功后回调 handleDecode
 */
public abstract class BaseScanActivity extends FragmentActivity {
    public View viewfinderView;
    public CaptureActivityHandler handler;

    public Handler getHandler() {
        return handler;
    }

    /**
     * Called when a new scan cycle starts; it does nothing until a subclass sets viewfinderView.
     */
    public void drawViewfinder() {
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
    }

    public abstract void handleDecode(Result result, Bitmap barcode);
}
