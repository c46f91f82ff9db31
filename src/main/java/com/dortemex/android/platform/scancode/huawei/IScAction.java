package com.dortemex.android.platform.scancode.huawei;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * The host activity forwards its lifecycle callbacks through onStart to onStop so the scan view
 * follows the page.
 */
public interface IScAction {
    /**
     * 作用：没有扫码框
     * @param savedInstanceState
     */
    RemoteView intScan(Bundle savedInstanceState, Activity activity, Scanner.ScannerType scanType);

    /**
     * 把拿到的结果展示在界面或者Toast中
     * @param result
     */
    void handleDecode(HmsScan result);

    /**
     * Returns the view created by intScan, for the host to add to its layout.
     */
    RemoteView getScannerView();

    /**
     * 暂停扫描
     */
    void pauseScan();

    /**
     * 恢复扫描
     */
    void resumeScan();

    /**
     * 初始化扫码，可指定扫码框
     * @param savedInstanceState
     * @param activity
     * @param cropRect 中间框
     */
    RemoteView intScan(Bundle savedInstanceState, Activity activity, Rect cropRect, Scanner.ScannerType scanType);

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    void onStop();

    /**
     * 获取闪光灯状态
     * @return true 打开
     *         false 关闭
     */
    boolean getFlashStatus();

    /**
     * 开启关闭闪光灯
     */
    void showFlash();

}
