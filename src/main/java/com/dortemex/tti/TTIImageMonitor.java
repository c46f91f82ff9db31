/*
 * Records image loads per page and decides when a page's images count as done. startLoadImage adds
 * a LOADING entry to the metrics of a tracked route url. endLoadImage marks that entry SUCCESS or
 * FAIL, then calls the listener whenever the completion test passes. Untracked routes, duplicate
 * starts, and ends with no matching start are ignored.
 */
package com.dortemex.tti;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class TTIImageMonitor {

    /**
     * 开始加载图片
     *
     * @param routeUrl
     * @param imageUrl
     */
    public void startLoadImage(String routeUrl, String imageUrl) {
        // Only routes with a running measurement in TTIPerformanceMonitor's map are tracked, so
        // images started before triggerTTiAnalysis are never counted.
        Map<String, TTIAbstractMetrics> metricsMap = TTIPerformanceMonitor.getInstance().getMetricsMap();
        if (metricsMap == null || !metricsMap.containsKey(routeUrl)) {
            //无关容器
            return;
        }
        TTIAbstractMetrics metrics = metricsMap.get(routeUrl);
        if (metrics == null) {
            return;
        }
        //图片bean初始化
        if (metrics.ttiImageLoadBeanList == null) {
            return;
        }
        // Image urls are unique per page: a second start of the same url keeps the first entry and
        // its status.
        if (findImageLoadBean(imageUrl, metrics.ttiImageLoadBeanList) != null) {
            //重复加载图片
            return;
        }
        //初始化ttiImageLoadBean
        TTIImageLoadBean ttiImageLoadBean = new TTIImageLoadBean();
        ttiImageLoadBean.setRouteUrl(routeUrl);
        ttiImageLoadBean.setImageUrl(imageUrl);
        ttiImageLoadBean.setLoadStatus(TTIImageLoadBean.LoadStatus.LOADING);
        metrics.ttiImageLoadBeanList.add(ttiImageLoadBean);
    }

    /**
     * 加载图片完成
     *
     * @param routeUrl
     * @param imageUrl
     */
    public void endLoadImage(String routeUrl, String imageUrl, boolean isSuccess, ImageLoadCompletedListener listener) {
        Map<String, TTIAbstractMetrics> metricsMap = TTIPerformanceMonitor.getInstance().getMetricsMap();
        if (metricsMap == null || !metricsMap.containsKey(routeUrl)) {
            //无关容器
            return;
        }
        TTIAbstractMetrics metrics = metricsMap.get(routeUrl);
        if (metrics == null) {
            return;
        }
        if (metrics.ttiImageLoadBeanList == null) {
            return;
        }

        TTIImageLoadBean ttiImageLoadBean = findImageLoadBean(imageUrl, metrics.ttiImageLoadBeanList);
        if (ttiImageLoadBean == null) {
            //没有loading图
            return;
        }
        //图片加载完成
        ttiImageLoadBean.setLoadStatus(isSuccess ? TTIImageLoadBean.LoadStatus.SUCCESS : TTIImageLoadBean.LoadStatus.FAIL);
        // The test reruns on every end call, so the listener can fire again for later images; the
        // caller's flag limits this to one effect.
        if (checkAllImageLoadCompleted(metrics) && listener != null) {
            listener.loadCompleted(metrics);
        }
    }


    /**
     * 校验图片是否加载完成
     *
     * @return
     */
    private boolean checkAllImageLoadCompleted(TTIAbstractMetrics metrics) {
        boolean isAllImageLoadCompleted = false;
        int successCount = 0, failCount = 0;
        for (TTIImageLoadBean ttiImageLoadBean : metrics.ttiImageLoadBeanList) {
            if (ttiImageLoadBean == null) {
                continue;
            }
            if (ttiImageLoadBean.getLoadStatus() == TTIImageLoadBean.LoadStatus.SUCCESS) {
                successCount++;
            } else if (ttiImageLoadBean.getLoadStatus() == TTIImageLoadBean.LoadStatus.FAIL) {
                failCount++;
            }
        }
        int completedCount = successCount + failCount;
        // Five or more images need 90% completed, failures included. For example, 10 images pass
        // at 9 (9 ≥ 9.0), while 6 images need all 6 because 5 < 5.4. Fewer than five images must
        // all complete.
        if (metrics.ttiImageLoadBeanList.size() >= TTIConstant.imageCountLimit) {
            //图片数量比较多时，有一定的失败率,需大于90%
            isAllImageLoadCompleted = completedCount >= metrics.ttiImageLoadBeanList.size() * TTIConstant.imageCountRatio;
        } else {
            isAllImageLoadCompleted = completedCount == metrics.ttiImageLoadBeanList.size();
        }
        return isAllImageLoadCompleted;
    }


    /**
     * Linear scan comparing urls with TextUtils.equals, which treats two nulls as equal.
     */
    private TTIImageLoadBean findImageLoadBean(String imageUrl, List<TTIImageLoadBean> ttiImageLoadBeanList) {
        for (TTIImageLoadBean ttiImageLoadBean : ttiImageLoadBeanList) {
            if (ttiImageLoadBean == null) {
                continue;
            }
            if (TextUtils.equals(ttiImageLoadBean.getImageUrl(), imageUrl)) {
                return ttiImageLoadBean;
            }
        }
        return null;
    }
}
