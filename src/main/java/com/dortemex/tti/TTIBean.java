/*
 * Input for one measurement: page url, render start time, an RN flag and a TTI view count.
 */
package com.dortemex.tti;

/**
 * @Description 输入内容实体
 *
 */

public class TTIBean {
    //页面url
    private String url;
    //页面渲染开始时间
    private long startTime;
    //是否是RN页面
    private boolean isRn;
    //TTI View 数量
    private int ttiViewCount;

    /**
     * TTIMetrics and TTIPerformanceMonitor read only url and startTime, so this form covers what
     * they use.
     */
    public TTIBean(String url, long startTime) {
        this.url = url;
        this.startTime = startTime;
    }

    /**
     * url also keys the monitor's maps, so two beans with the same url share one measurement slot.
     */
    public TTIBean(String url, long startTime, boolean isRn, int ttiViewCount) {
        this.url = url;
        this.startTime = startTime;
        this.isRn = isRn;
        this.ttiViewCount = ttiViewCount;
    }

    /**
     * Leaves startTime at 0, which triggerTTiAnalysis rejects until setStartTime gives a positive
     * value.
     */
    public TTIBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isRn() {
        return isRn;
    }

    public void setRn(boolean rn) {
        isRn = rn;
    }

    public int getTtiViewCount() {
        return ttiViewCount;
    }

    public void setTtiViewCount(int ttiViewCount) {
        this.ttiViewCount = ttiViewCount;
    }
}
