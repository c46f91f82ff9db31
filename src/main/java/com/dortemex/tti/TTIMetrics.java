/*
 * Measures one page's TTI on the main thread from three signals: screen coverage by views, a
 * double post through the main queue, and image loading, which TTIPerformanceMonitor flags from
 * outside. startAnalysis schedules coverage passes every 100 ms and queues the idle mark. Each
 * finished signal calls checkReportTTI, which reports to the listener once all three are done.
 * After five counted passes below the coverage threshold, failCheck reports an invalid result
 * instead.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TTIMetrics extends TTIAbstractMetrics {

    private ICheckViewListener mCheckViewListener;

    @Override
    public void startAnalysis(final Activity activity, TTIBean ttiBean, ICheckViewListener listener) {
        if (activity == null || TTIUtil.isActivityDestroyed(activity) || ttiBean == null) {
            return;
        }
        mPageUrl = ttiBean.getUrl();
        mStartTime = ttiBean.getStartTime();
        mCheckViewListener = listener;
        // Every coverage pass and the idle mark run on this handler, which stopAnalysis later
        // clears.
        mainHandler = new Handler(activity.getMainLooper());
        //屏幕宽高
        mScreenHeight = RectAreaCompute.getScreenHeight(activity);
        mScreenWidth = RectAreaCompute.getScreenWidth(activity);
        //延迟执行view检测任务
        mainHandler.postDelayed(() -> startCheckView(activity, ttiBean), TTIConstant.recursionDuration);
        // The inner runnable is queued only when the outer one runs, so the idle mark lands behind
        // everything already queued plus whatever that backlog posted.
        mainHandler.post(() ->
                mainHandler.post(() -> {
                    mainHandlerIdleCheckFinished = true;
                    mainHandlerIdleCheckFinishTime = System.currentTimeMillis();
                    //任务完成，进行结果上报
                    checkReportTTI(TTIConstant.VIEW_CHECK_WAY.CHECK_WAY_THREAD_IDLE);
                })
        );
    }


    /**
     * 暂停监测TTI
     */

    public void stopAnalysisByInteract() {
        // With the listener gone, later checkReportTTI calls send nothing.
        this.stopAnalysis();
        mCheckViewListener = null;
    }

    /**
     * Marking coverage finished ends the re-post loop, and removing all callbacks drops pending
     * passes and the idle mark; viewAreaCheckFinishTime stays as it was.
     */
    @Override
    public void stopAnalysis() {
        //停止监测
        this.viewAreaCheckFinished = true;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void startCheckView(Activity activity, TTIBean ttiBean) {
        if (activity != null && !TTIUtil.isActivityDestroyed(activity)) {
            //获取主要内容根节点
            View contentView = null;
            if (activity.getWindow() != null) {
                contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
            if (contentView != null) {
                beforeComputeArea();
                //计算View覆盖面积
                computeViewArea(contentView, mScreenWidth, mScreenHeight);
                afterComputeArea();
            }

        }
        if (mainHandler != null) {
            // mPollingCount grows only in afterComputeArea, so a pass that found no content view
            // does not count toward the cap of five.
            if (mPollingCount < TTIConstant.recursionMaxCount && !viewAreaCheckFinished) {
                // 延迟执行view检测任务
                mainHandler.postDelayed(() -> startCheckView(activity, ttiBean), TTIConstant.recursionDuration);
            }
        }

    }

    /**
     * Sums areas depth-first into mTotalViewArea, and excluded views contribute nothing, children
     * included. A RecyclerView, a whole-tagged view or a pure container adds one area without
     * descending. Other groups recurse into child groups and add leaf children, which need their
     * own exclusion check because they skip the one above.
     */
    private void computeViewArea(View view, int screenWdith, int screenHeight) {
        boolean shouldExcludeViewCheck = RectAreaCompute.shouldExcludeViewCheck(view);
        if (shouldExcludeViewCheck) {
            //排除检测，不参与tti计算
            return;
        }
        if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                //特殊处理recyclerView的(布局特点是长列表类型情况)
                mTotalViewArea += RectAreaCompute.computeRecyclerViewRect(((RecyclerView) view), screenWdith, screenHeight);

            } else if (RectAreaCompute.asWHoleViewCheck(view)) {
                //需要按整体计算的View
                mTotalViewArea += RectAreaCompute.getViewArea(view, screenWdith, screenHeight);

            } else {
                ViewGroup viewGroup = (ViewGroup) view;
                if (RectAreaCompute.isPureViewGroup(viewGroup)) {
                    // 如果是纯容器节点,直接计算该节点
                    mTotalViewArea += RectAreaCompute.getViewArea(view, screenWdith, screenHeight);
                } else if (viewGroup.getChildCount() > 0) {
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        if (child instanceof ViewGroup) {
                            //递归计算
                            computeViewArea(viewGroup.getChildAt(i), screenWdith, screenHeight);
                        } else {
                            //过滤检测
                            if (RectAreaCompute.shouldExcludeViewCheck(child)) {
                                continue;
                            }
                            //计算面积
                            int area = RectAreaCompute.getViewArea(child, screenWdith, screenHeight);
                            mTotalViewArea += area;
                        }
                    }
                }
            }
        } else {
            int area = RectAreaCompute.getViewArea(view, screenWdith, screenHeight);
            mTotalViewArea += area;
        }
    }

    /**
     * 准备计算
     */
    private void beforeComputeArea() {
        //清除覆盖测算数据
        clear();
    }

    /**
     * 测算完成
     */
    private void afterComputeArea() {
        //计算啊覆盖率: mTotalViewArea / (mScreenWidth * mScreenHeight)
        mPollingRatio = ((double) mTotalViewArea) / (mScreenWidth * mScreenHeight);
        // Example: 2,200,000 px of views on a 1080×2400 screen (2,592,000 px) gives about 0.849,
        // which meets 0.8 and stamps the finish time. Overlapping views are each added, so the
        // ratio can pass 1.
        if (mPollingRatio >= TTIConstant.ratio) {
            viewAreaCheckFinishTime = System.currentTimeMillis();
            viewAreaCheckFinished = true;
        }
        mPollingCount++;
        //进行校验
        checkReportTTI(TTIConstant.VIEW_CHECK_WAY.CHECK_WAY_AREA);
        // failCheck runs after the report attempt and fires only when the fifth counted pass is
        // still under 0.8, so one pass never gives both results.
        failCheck();
        clear();
    }

    /**
     * 清除覆盖率相关数据
     */
    private void clear() {
        mTotalViewArea = 0;
    }

    /**
     * 是否完成tti检测
     */
    @Override
    public void checkReportTTI(String checkWay) {
        // Each signal calls this when it finishes, so whichever arrives last sends the report. TTI
        // is the latest finish time: for example, 1200, 1350 and 0 (no images) give 1350.
        if (viewAreaCheckFinished && mainHandlerIdleCheckFinished && checkImageLoad() && mCheckViewListener != null) {
            // '#.##' in Locale.ROOT rounds to two decimals with a '.' that parseDouble accepts, so
            // 0.8488 becomes 0.85.
            DecimalFormat viewAreaFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
            String viewAreaFormatStr = viewAreaFormat.format(mPollingRatio);
            double viewArea = 0.0;
            try {
                viewArea = Double.parseDouble(viewAreaFormatStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //上报tti
            long tti = Math.max(Math.max(mainHandlerIdleCheckFinishTime, viewAreaCheckFinishTime), imageLoadCheckFinishTime);
            mCheckViewListener.afterCheck(this, true, viewArea, checkWay, tti);
        }
    }

    //校验图片加载情况
    private boolean checkImageLoad() {
        // No tracked images means there is nothing to wait for.
        if (ttiImageLoadBeanList == null || ttiImageLoadBeanList.isEmpty()) {
            //没有图片需要加载时
            return true;
        }
        return imageLoadCheckFinished;
    }


    private void failCheck() {
        // The invalid report carries the rounded ratio, an empty checkWay and checkTime 0.
        if (mPollingCount >= TTIConstant.recursionMaxCount && mPollingRatio < TTIConstant.ratio) {
            //检测失败
            DecimalFormat ratioFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
            String ratioFormatStr = ratioFormat.format(mPollingRatio);
            double ratio = 0.0;
            try {
                ratio = Double.parseDouble(ratioFormatStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCheckViewListener.afterCheck(this, false, ratio, "", 0L);
        }
    }

}
