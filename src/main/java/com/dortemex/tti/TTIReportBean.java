/*
 * Result of one TTI measurement passed to ITTIReport.reportTTI, holding the page url, timing
 * values, validity, detail text, module type and extra JSON. It holds values only;
 * TTIPerformanceMonitor fills it through TTIUtil.buildTTIReportBean for both valid and invalid
 * outcomes.
 */
package com.dortemex.tti;

import org.json.JSONObject;

/**
 * @Description 上报TTI数据bean
 *
 */

public class TTIReportBean {
    //页面url
    private String pageUrl;
    //页面耗时（时间间隔）
    private long duration;
    //页面加载时间（时间戳）
    private long loadTime;
    //是否有效
    private boolean isValid;
    private String reason;
    //耗时详细信息
    private String detailInfo;
    //模块类型 rn/h5/native
    private String moduleType;
    //设置额外信息
    private JSONObject extra;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    /**
     * Boolean accessors follow the bean convention, so the property is exposed as valid rather
     * than isValid.
     */
    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Returns the stored JSONObject itself, so changes made through it show in the bean.
     */
    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }
}
