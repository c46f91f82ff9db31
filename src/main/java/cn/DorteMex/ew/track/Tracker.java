/*
 * Defines the tracking back end that the web SDK reports through. A host supplies a concrete
 * subclass that provides the sampling rate, the device id, event upload, page-view tracking and
 * control of the X5 debug window. The shared instance is fetched once from EWSDK and cached in a
 * static field. The concrete report methods only forward to TrackerUtil, which builds the JSON and
 * sends it back through getInstance().track, so events go to the cached instance rather than to
 * the object the method was called on.
 */
package cn.DorteMex.ew.track;

import android.os.Bundle;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.arch.EWSDK;

import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONObject;

/**
 * 埋点监控组件
 */
public abstract class Tracker {

    /**
     * Package-visible, so other classes in this package can read or set the cached tracker
     * directly.
     */
    static Tracker mInstance = null;

    public static Tracker getInstance() {
        if (null != mInstance) {
            return mInstance;
        }
        synchronized (Tracker.class) {
            if (null == mInstance) {
                // If EWSDK returns null, nothing is cached and the next call asks EWSDK again.
                mInstance = EWSDK.getInstance().getTracker();
            }
        }
        return mInstance;
    }

    /**
     * 获取采样比例 0.1 等
     */
    public abstract float getMonitorRate();

    /**
     * 获取deviceId
     */
    public abstract String getDeviceId();

    /**
     * 上传数据
     */
    public abstract void track(String eventName, JSONObject jsonObject);

    /**
     * The payload is built by PerformanceMonitorBean.getTrackJsonObj, so this path carries more
     * fields than the parameter-list overload below.
     */
    public void trackForWebPerformanceMonitor(PerformanceMonitorBean monitorBean) {
        TrackerUtil.trackForWebPerformanceMonitor(monitorBean);
    }

    /**
     * 上报H5加载时长
     */
    public void trackForWebPerformanceMonitor(String pageUrl, long duration, String step, WebViewPlusConfigEntity config, boolean h5ResIsDefault, String h5Url,
                                              String t0Type, List<String> resList, String instanceId, String webviewType, String webViewInstant, String webviewUA) {
        TrackerUtil.trackForWebPerformanceMonitor(pageUrl, duration, step, config, h5ResIsDefault, h5Url, t0Type, resList, instanceId, webviewType, webViewInstant, webviewUA);
    }

    /**
     * 页面埋点
     */
    public abstract void actPVTrack(String pageUrl, Bundle bundle);

    /**
     * jsbridge 调用错误日志记录
     *
     * @param reason        错误原因
     * @param funcName      方法名
     * @param funcParam     方法参数
     * @param errorMessage  错误信息
     * @param webUrl        H5地址
     */
    public void actErrorTrack(String reason, String funcName, String funcParam,
                              String errorMessage, String webUrl) {
            TrackerUtil.actErrorTrack(reason, funcName, funcParam, errorMessage, webUrl);
    }

    public void actReceivedErrorTrack(String dataSource, String errorMessage, String resourceUrl) {
            TrackerUtil.actReceivedErrorTrack(dataSource, errorMessage, resourceUrl);
    }

    /**
     * The report passes through TrackerUtil.isTrack first, so a call may send nothing.
     */
    public void actWorkFlowTrack(String step, String result, String content, String errorMessage,
                                  double duration, String h5ZipRemoteUrl, String loadResList, String category, String publicPackageVersion,String businessPackageInfo) {
        TrackerUtil.trackEwWorkFlow(step, result, content, errorMessage, duration, h5ZipRemoteUrl, loadResList, category, publicPackageVersion,businessPackageInfo);
    }

    /**
     * 控制是否显示X5的浮窗
     */
    public abstract void showUpX5WebView(WebView webView, boolean isShowUpX5WebView);
}
