/*
 * Process-wide entry point that starts, tracks and tears down TTI measurements per page url.
 * triggerTTiAnalysis creates a TTIMetrics for a url, and metricsMap and pageActivityMap then link
 * that url to its metrics and its activity. Image start and end calls reach the same metrics
 * through TTIImageMonitor via getMetricsMap. A measurement leaves both maps when its listener
 * fires or its activity is destroyed, and each metrics is stopped before it leaves metricsMap.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @Description 全局监测入口
 *
 */

public class TTIPerformanceMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by register; each report's load time is checkTime minus this value.
     */
    private static long mAppStartupTime; // 应用启动时间
    private Map<String, TTIAbstractMetrics> metricsMap;
    private static TTIPerformanceMonitor monitor = null;
    private TTIImageMonitor ttiImageMonitor = null;
    // 页面url和页面Activity对应关系，某些情况下会发生计算被中断，从页面列表移除时进行区分的条件
    private Map<String, Activity> pageActivityMap;//ttiBean.routeUrl-->Activity

    private TTIPerformanceMonitor() {
        metricsMap = new HashMap<>();
        pageActivityMap = new HashMap<>();
        ttiImageMonitor = new TTIImageMonitor();
    }

    /**
     * Lazily creates the single instance under a class lock, checking null again inside so that
     * concurrent first calls build only one.
     */
    public static TTIPerformanceMonitor getInstance() {
        if (monitor == null) {
            synchronized (TTIPerformanceMonitor.class) {
                if (monitor == null) {
                    monitor = new TTIPerformanceMonitor();
                }
            }
        }
        return monitor;
    }

    /**
     * Until this runs, onActivityDestroyed is never called and mAppStartupTime stays 0.
     */
    public void register(Application application, long startupTime) {
        application.registerActivityLifecycleCallbacks(this);
        mAppStartupTime = startupTime;
    }

    /**
     * 当前页面退出时，释放当前页面计算资源
     *
     * @param activity
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Keys are collected first and removed after the loop, because removing from
        // pageActivityMap while iterating its entry set would throw
        // ConcurrentModificationException.
        List<String> removeUrlList = new ArrayList<>();
        Set<Map.Entry<String, Activity>> entries = pageActivityMap.entrySet();
        for (Map.Entry<String, Activity> entry : entries) {
            if (entry.getValue() == activity) {
                if (metricsMap.get(entry.getKey()) != null) {
                    metricsMap.get(entry.getKey()).stopAnalysis();
                    metricsMap.remove(entry.getKey());
                }
                removeUrlList.add(entry.getKey());
            }

        }
        for (String url : removeUrlList) {
            pageActivityMap.remove(url);
        }
    }

    /**
     * 触发TTi计算
     *
     * @param activity
     * @param ttiBean
     * @param ttiReport
     */
    public void triggerTTiAnalysis(Activity activity, TTIBean ttiBean, JSONObject otherInfoJson, ITTIReport ttiReport) {
        if (ttiBean == null) {
            return;
        }
        final String url = ttiBean.getUrl();
        final long startTime = ttiBean.getStartTime();
        final long endTime = System.currentTimeMillis();
        // A missing start time (0 or negative) cancels the measurement before anything is stopped
        // or created.
        if(startTime <= 0) {
            return;
        }
        // Only one measurement runs per url: the old one is stopped here and its map entries are
        // overwritten below.
        if (metricsMap.get(url) != null) {
            // 重复触发时直接结束上次计算
            metricsMap.get(url).stopAnalysis();
        }
        TTIAbstractMetrics metrics = new TTIMetrics();
        // The listener runs on the main looper; when this method is called on that thread, it runs
        // after the put calls below, so removeMetrics finds the entries.
        metrics.startAnalysis(activity, ttiBean, (metrics1, isValid, ratio, checkWay, checkTime) -> {
            DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");
            if (isValid) {
                String detailInfo = getDetailTimeInfo(startTime, metrics1.viewAreaCheckFinishTime, metrics1.mainHandlerIdleCheckFinishTime, metrics1.imageLoadCheckFinishTime, endTime);
                // Valid case: passes checkTime minus the page start and checkTime minus app
                // startup, and sends the ratio as a percent, so 0.85 becomes "85".
                TTIReportBean ttiReportBean = TTIUtil.buildTTIReportBean(url, checkTime - startTime,
                        checkTime - TTIPerformanceMonitor.mAppStartupTime, true, detailInfo,
                        twoDecimalFormat.format(ratio * 100), checkWay, otherInfoJson);
                ttiReport.reportTTI(ttiReportBean);
            } else {
                // Invalid case: -1 replaces the page interval, and checkTime here is 0 as
                // failCheck sends it.
                TTIReportBean ttiReportBean = TTIUtil.buildTTIReportBean(url, -1L,
                        checkTime - TTIPerformanceMonitor.mAppStartupTime, false,
                        "页面渲染覆盖率未达标，覆盖率" + twoDecimalFormat.format(ratio * 100) + "%",
                        twoDecimalFormat.format(ratio * 100), checkWay, otherInfoJson);
                ttiReport.reportTTI(ttiReportBean);
            }
            //测量完成，清理测量对象
            if (metrics1 != null) {
                // Clearing both maps ends this url's measurement, so later image events for it are
                // ignored.
                removeMetrics(metrics1);
            }
        });
        // TTIImageMonitor and onActivityDestroyed look up these entries by url.
        metricsMap.put(url, metrics);
        pageActivityMap.put(url, activity);
    }

    /**
     * 图片开始加载
     *
     * @param routeUrl
     * @param imageUrl
     */
    public void startLoadImage(String routeUrl, String imageUrl) {
        ttiImageMonitor.startLoadImage(routeUrl, imageUrl);
    }

    /**
     * 图片加载结束
     *
     * @param routeUrl
     * @param imageUrl
     */
    public void endLoadImage(String routeUrl, String imageUrl, boolean isSuccess) {
        // Flips imageLoadCheckFinished once and stamps its time, then asks for a report, which
        // still waits on coverage and the idle mark. Later completion callbacks for the same
        // metrics are skipped by the flag check.
        ttiImageMonitor.endLoadImage(routeUrl, imageUrl, isSuccess, metrics -> {
            if (!metrics.imageLoadCheckFinished) {
                metrics.imageLoadCheckFinished = true;
                metrics.imageLoadCheckFinishTime = System.currentTimeMillis();
                metrics.checkReportTTI(TTIConstant.VIEW_CHECK_WAY.CHECK_WAY_AREA);
            }
        });
    }

    /**
     * 获取详细耗时信息
     *
     * @param startTime
     * @param viewAreaCheckFinishTime
     * @param mainHandlerIdleCheckFinishTime
     * @param endTime
     */
    private String getDetailTimeInfo(long startTime,
                                     long viewAreaCheckFinishTime,
                                     long mainHandlerIdleCheckFinishTime,
                                     long imageLoadCheckFinishTime,
                                     long endTime) {
        // Lists intervals from the page start and from endTime, taken when triggerTTiAnalysis ran,
        // then the raw timestamps. The image time appears only as a raw timestamp, and is 0 when
        // no images were tracked.
        StringBuilder duration = new StringBuilder();
        duration.append(" 页面开始到渲染完成时间: ").append(viewAreaCheckFinishTime - startTime).append("ms");
        duration.append(" 页面开始到主线程空闲时间: ").append(mainHandlerIdleCheckFinishTime - startTime).append("ms");
        //setData到渲染完成时间
        duration.append(" setData到渲染完成时间: ").append(viewAreaCheckFinishTime - endTime).append("ms");
        //setData到主线程空闲时间
        duration.append(" setData到主线程空闲时间：").append(mainHandlerIdleCheckFinishTime - endTime).append("ms");
        //启动 时间戳
        duration.append(" 开始时间戳：").append(startTime).append("ms");
        //渲染完成时间戳
        duration.append(" 渲染结束时间戳：").append(viewAreaCheckFinishTime).append("ms");
        //主线程空闲时间戳
        duration.append(" 主线程空闲时间戳：").append(mainHandlerIdleCheckFinishTime).append("ms");
        //图片加载完成时间戳
        duration.append(" 图片加载完成时间戳：").append(imageLoadCheckFinishTime).append("ms");
        //当前时间 时间戳
        duration.append(" setData时间戳：").append(endTime).append("ms");

        return duration.toString();
    }

    //清除计算对象
    private void removeMetrics(TTIAbstractMetrics metrics) {
        if(metrics == null) return;
        // Matches by identity, so old metrics do not remove an entry that a newer trigger replaced
        // for the same url.
        List<String> removeUrlList = new ArrayList<>();
        Set<Map.Entry<String, TTIAbstractMetrics>> entries = metricsMap.entrySet();
        for(Map.Entry<String, TTIAbstractMetrics> entry : entries) {
            if(entry.getValue() == metrics) {
                metrics.stopAnalysis();
                removeUrlList.add(entry.getKey());
            }
        }
        for(String url : removeUrlList) {
            metricsMap.remove(url);
            pageActivityMap.remove(url);
        }
    }

    /**
     * Returns the live map, so TTIImageMonitor sees entries as they are added and removed.
     */
    public Map<String, TTIAbstractMetrics> getMetricsMap() {
        return metricsMap;
    }

    /**
     * Only destruction is handled; the other lifecycle callbacks do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
