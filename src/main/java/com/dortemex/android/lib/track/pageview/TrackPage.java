/*
 * Value object describing one page view or stay: the page's logical and virtual URL, the
 * referrer's logical and virtual URL, the source URL and source instance id taken when the page
 * was created, its own instance id, and the pass-through bundles of this page and of the referrer.
 * TrackActivityLifecycleCallbacks fills it and hands it to ITrackPageData. Each field has a plain
 * getter and setter with no checks, so any field may be null.
 */
package com.dortemex.android.lib.track.pageview;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public class TrackPage implements Serializable {

    /**
     * 逻辑地址页面路径
     */
    private String currentUrl;
    /**
     * 虚拟页面路径
     */
    private String virUrl;
    /**
     * 来源页面路径
     */
    private String referUrl;
    /**
     * 来源虚拟页面路径
     */
    private String referVirUrl;
    /**
     * 来源页面路径
     */
    private String sourceUrl;
    /**
     * 详情页对应资源ID
     */
    private String pageInstanceId;
    /**
     * 来源页面资源ID
     */
    private String sourcePageInstanceId;
    /**
     * 天天会透传的统计参数
     */
    private Bundle currentBundle;
    /**
     * Pass-through bundle of the previously resumed page, as handed on by the lifecycle callbacks.
     */
    private Bundle referBundle;

    /**
     * 片段用字段
     */
    private Map<String, Object> exts;

    /**
     * Leaves every field null; callers set only what they need.
     */
    public TrackPage() {

    }

    /**
     * Arguments are positional and mostly strings, so order matters: current, virtual, referrer,
     * referrer virtual, source URL, own instance id, source instance id, then the current and
     * referrer bundles.
     */
    public TrackPage(String currentUrl,String virUrl,String referUrl,String referVirUrl,String sourceUrl,String pageInstanceId, String sourcePageInstanceId, Bundle currentBundle, Bundle referBundle) {

        this.currentUrl = currentUrl;
        this.virUrl = virUrl;
        this.referUrl = referUrl;
        this.referVirUrl = referVirUrl;
        this.sourceUrl = sourceUrl;
        this.pageInstanceId = pageInstanceId;
        this.sourcePageInstanceId = sourcePageInstanceId;
        this.currentBundle = currentBundle;
        this.referBundle = referBundle;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    public void setPageInstanceId(String pageInstanceId) {
        this.pageInstanceId = pageInstanceId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourcePageInstanceId() {
        return sourcePageInstanceId;
    }

    public void setSourcePageInstanceId(String sourcePageInstanceId) {
        this.sourcePageInstanceId = sourcePageInstanceId;
    }

    public Bundle getCurrentBundle() {
        return currentBundle;
    }

    public void setCurrentBundle(Bundle currentBundle) {
        this.currentBundle = currentBundle;
    }

    public Bundle getReferBundle() {
        return referBundle;
    }

    public void setReferBundle(Bundle referBundle) {
        this.referBundle = referBundle;
    }

    public Map<String, Object> getExts() {
        return exts;
    }

    public void setExts(Map<String, Object> exts) {
        this.exts = exts;
    }

    public String getVirUrl() {
        return virUrl;
    }

    public void setVirUrl(String virUrl) {
        this.virUrl = virUrl;
    }

    public String getReferVirUrl() {
        return referVirUrl;
    }

    public void setReferVirUrl(String referVirUrl) {
        this.referVirUrl = referVirUrl;
    }

}
