/*
 * Shared, publicly mutable state for one page's TTI measurement, plus the lifecycle its
 * implementation provides. TTIImageMonitor appends to ttiImageLoadBeanList and
 * TTIPerformanceMonitor sets the image flag and time. TTIMetrics sets the coverage and idle flags,
 * and the three finish times feed the reported TTI.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 内容校验抽象类
 *
 */

public abstract class TTIAbstractMetrics {

    public long mStartTime;
    public String mPageUrl;

    public int mTotalViewArea = 0;
    public double mPollingRatio = 0;
    public int mTotalRnTTIViewCount = 0;
    public int mPollingCount = 0;
    public int mScreenHeight = 0;
    public int mScreenWidth = 0;
    public Handler mainHandler = null;
    //覆盖率检测是否完成
    public boolean viewAreaCheckFinished = false;
    //主线程空闲检测是否完成
    public boolean mainHandlerIdleCheckFinished = false;
    //图片加载完成
    public boolean imageLoadCheckFinished = false;
    //监测完成时间
    public long mainHandlerIdleCheckFinishTime = 0L;
    public long viewAreaCheckFinishTime = 0L;
    public long imageLoadCheckFinishTime = 0L;

    public List<TTIImageLoadBean> ttiImageLoadBeanList = new ArrayList<>();

    public abstract void startAnalysis(final Activity activity, TTIBean ttiBean, ICheckViewListener listener);

    public abstract void stopAnalysis();

    //监测view绘制
    public abstract void startCheckView(Activity activity, TTIBean ttiBean);

    /**
     * Called whenever one signal completes, so it must itself check that all signals are done.
     */
    public abstract void checkReportTTI(String checkWay);
}
