/*
 * Reports each decode outcome to the platform scan-code service. A non-empty result is tracked as
 * success, or as overtime when more than 20 seconds have passed since the timer started. Anything
 * else shows a failure toast and is tracked as a failure.
 */
package com.dortemex.android.platform.scancode.huawei;

import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.scancode.service.IPlatformScanCodeService;

/**
 *  需要捕获扫码事件日志的扫码页面可以继承这个类
 */
public abstract class ScannerWithEventTrack extends Scanner {
    /**
     * Set at construction and reset after each non-empty decode, so a page that scans several
     * codes times each one from the previous success.
     */
    private long startTime;//开始扫码时间

    public ScannerWithEventTrack() {
        this.startTime = System.currentTimeMillis();
    }
    @Override
    public void handleDecode(HmsScan result) {
        super.handleDecode(result);
        if(result != null && !TextUtils.isEmpty(result.getOriginalValue())){
            long time = System.currentTimeMillis();
            // Example: a code read 25 000 ms after the timer started gives 25 000 > 20 000, so
            // scan_overtime is sent instead of scan_success.
            if(time - startTime > 20 * 1000){
                trackStatusElement("scan_overtime", "/order/takeDelivery", "扫码 - 二维码/条形码 - 20s超时", "elementStatus");
            }else{
                trackStatusElement("scan_success", "/order/takeDelivery", "扫码 - 二维码/条形码 - 成功", "elementStatus");
            }
            this.startTime = System.currentTimeMillis();
        }else{
            // Reached when Scanner's callback catches an exception and passes null; the timer is
            // not reset here.
            ToastUtil.getInstance().showShort(activity, "扫描失败");
            //扫码失败埋点
            trackStatusElement("scan_fail", "/order/takeDelivery", "扫码 - 二维码/条形码 - 失败", "elementStatus");
        }
    }

    /**
     * 调用图谱上报接口进行埋点
     * @param elementId 参考埋点说明
     * @param url 当前页面
     * @param title 对应页面的title
     * @param elementStatus 按钮的状态
     */
    public void trackStatusElement(String elementId, String url, String title, String elementStatus){
        // Tracking is skipped without error when no implementation of the service is registered.
        IPlatformScanCodeService service = THServiceManager.get(IPlatformScanCodeService.class);
        if(service != null){
            service.trackStatusElement(elementId, url, title, elementStatus);
        }
    }
}
