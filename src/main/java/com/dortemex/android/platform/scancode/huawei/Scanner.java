/*
 * Wraps an HMS scan-kit RemoteView to scan codes: intScan builds and creates the view with an
 * optional crop box and code format, and registers a result callback. On the first non-empty
 * result the callback pauses continuous scanning, calls the handleDecode hook, then hands the text
 * and original bitmap to the registered ScannerResult. The lifecycle methods forward to the view
 * when it exists, and onResume restarts scanning that a decode paused. The flash and pause methods
 * need intScan to have run first.
 */
package com.dortemex.android.platform.scancode.huawei;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.dortemex.android.lib.util.log.LogUtil;

public class Scanner implements IScAction {

    /**
     * Null until intScan builds it; the lifecycle methods check for null, while the flash and
     * pause methods do not.
     */
    private RemoteView remoteView;
    protected Activity activity;
    /**
     * 扫码类型：全部，二维码，条形码
     */
    public enum ScannerType{
        /**
         * ALL maps to 0, the same value intScan passes to setFormat for ALL; intScan switches on
         * the constant itself rather than reading this number.
         */
        ALL(0), QRCODE(HmsScan.QRCODE_SCAN_TYPE), BARCODE(HmsScan.CODABAR_SCAN_TYPE);
        private final int type;

        ScannerType(int i) {
            this.type = i;
        }

        public int getScanType() {
            return type;
        }
    }
    /**
     * Set by pauseScan and cleared by resumeScan; onResume reads it to restart continuous scanning
     * after a decode.
     */
    protected boolean isPaused;

    protected ScannerResult scannerResult;

    public void setScannerResult(ScannerResult scannerResult) {
        this.scannerResult = scannerResult;
    }

    /**
     * 设置扫码框（可为空）和扫码类型
     * @param savedInstanceState
     * @param activity
     * @param cropRect
     */
    @Override
    public RemoteView intScan(Bundle savedInstanceState, Activity activity, Rect cropRect, ScannerType scanType) {
        this.activity = activity;
        RemoteView.Builder builder;
        builder = new RemoteView.Builder().setContext(activity);
        // Asks for the source image with each result, so getOriginalBitmap can supply it to
        // ScannerResult.
        builder.enableReturnBitmap();//识别之后将返回识别结果的原图。
        //设置矩形取景框区域
        if(cropRect != null){
            builder = builder.setBoundingBox(cropRect);
        }
        // 设置扫码识别类型 设置可识别的码制，目前支持的码制，请参考HmsScan.

        if(scanType == ScannerType.ALL){
            builder.setFormat(0);
        }else if(scanType == ScannerType.QRCODE){
            builder.setFormat(HmsScan.QRCODE_SCAN_TYPE);
        }else if(scanType == ScannerType.BARCODE){
            builder.setFormat(HmsScan.CODABAR_SCAN_TYPE);
            // Passes Code 39, Codabar and Code 128 as the accepted barcode formats.
            builder.setFormat(HmsScan.CODE39_SCAN_TYPE, HmsScan.CODABAR_SCAN_TYPE, HmsScan.CODE128_SCAN_TYPE);
        }
        remoteView =  builder.build();
        // The view's onCreate gets the activity's saved state here, before any lifecycle call is
        // forwarded to it.
        remoteView.onCreate(savedInstanceState);
        remoteView.setOnResultCallback(result -> {
            try {
                LogUtil.e("Gina", "remoteView.setOnResultCallback   ");
                // Only the first result is used, and only when it carries non-empty text; a null
                // or empty array is ignored and scanning keeps running.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    HmsScan obj = result[0];
                    // Scanning is paused before the hooks run, so the same code is not delivered
                    // again while they work; resumeScan or onResume starts it again.
                    pauseScan();
                    handleDecode(obj);
                    Bitmap bitmap = obj.getOriginalBitmap();
                    LogUtil.e("Gina", "remoteView.bitmap   = "+bitmap);
                    if(scannerResult != null){
                        scannerResult.handleDecode(obj.getOriginalValue(), bitmap);
                    }
                }
            } catch (Exception e) {
                // Any exception in the hooks or in reading the bitmap is reported to both hooks as
                // a failure, with null for the text and null for the bitmap.
                e.printStackTrace();
                handleDecode(null);
                if(scannerResult != null){
                    scannerResult.handleDecode(null, null);
                }
            }
        });
        return remoteView;
    }

    /**
     * 把拿到的结果展示在界面或者Toast中
     * @param result
     */
    @Override
    public void handleDecode(HmsScan result) {
    }
    @Override
    public RemoteView intScan(Bundle savedInstanceState, Activity activity, ScannerType scanType) {
        // Same as the four-argument form with no crop box, so no bounding box is set on the view.
        return intScan(savedInstanceState, activity, null, scanType);
    }

    @Override
    public boolean getFlashStatus() {
        return remoteView.getLightStatus();
    }

    @Override
    public void showFlash() {
        remoteView.switchLight();
    }

    @Override
    public void pauseScan() {
        isPaused = true;
        remoteView.pauseContinuouslyScan();
    }

    @Override
    public void resumeScan() {
        isPaused = false;
        remoteView.resumeContinuouslyScan();
    }

    @Override
    public RemoteView getScannerView() {
        return remoteView;
    }

    @Override
    public void onStart() {
        if(getScannerView() != null){
            getScannerView().onStart();
        }

    }

    @Override
    public void onResume() {
        if(getScannerView() != null){
            // After a decode has paused scanning, continuous scanning is restarted here too.
            getScannerView().onResume();
            if(isPaused){
                getScannerView().resumeContinuouslyScan();
            }
        }

    }

    @Override
    public void onPause() {
        if(getScannerView() != null){
            getScannerView().onPause();
        }
    }

    @Override
    public void onDestroy() {
        if(getScannerView() != null){
            getScannerView().onDestroy();
        }
    }

    @Override
    public void onStop() {
        if(getScannerView() != null){
            getScannerView().onStop();
        }
    }
}
