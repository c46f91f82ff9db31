/*
 * Holds the settings that Dt.init reads, with each setter returning this so calls can be chained.
 * Defaults turn on exception, FPS and slow-function monitoring and leave OOM monitoring off with
 * preset thresholds. The device id is kept in a static field, so it is shared by every instance,
 * while all other settings belong to a single instance.
 */
package com.dortemex.android.lib.dt.core;

import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;

/**
 * DT 初始化使用的参数，初始化的参数可以在这个参数,
 * 也可以启动的时候通过网络确定
 *
 */
public class InitParameter {

    /**
     * Static, so the last setUUid call on any instance wins; getUuid returns "" if it was never
     * set.
     */
    private static String androidID = "";
    /**
     * An empty value makes Dt.init fill in the app's version code instead.
     */
    private String buildCode = "";
    /**
     * Not validated, so a null id is passed through to Dt.getAppId and the remote config request.
     */
    private String appId;
    private String channel;
    private boolean isDebug;
    private boolean isWork;
    /**
     * Read by Dt.init to decide whether crash monitoring starts.
     */
    private boolean enableException = true;
    private boolean enableFPS = true;
    private boolean enableSlowFunction = true;
    /**
     * When true, Dt uses the thresholds below; when false, it uses the remotely fetched memory
     * settings.
     */
    private boolean enableOOM;
    /**
     * These five values reach the OOM config only when enableOOM is true; otherwise the cached
     * remote values replace them.
     */
    private long interval = 15000;
    private int threadThreshold = 200;
    private int FDThreshold = 1000;
    private int VSSThreshold = 3650000;
    private double heapRatio = 0.9;

    private ThDtHandleCallBack dTHandleCallBack;

    /**
     * @param appId appId is required
     */
    public InitParameter(String appId) {
        this.appId = appId;
    }

    /**
     * @param channel default value null
     * @return Current config
     */
    public InitParameter setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * @param debug default value false
     * @return Current config
     */
    public InitParameter setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    /**
     * @param work default value false
     * @return Current config
     */
    public InitParameter setWork(boolean work) {
        isWork = work;
        return this;
    }

    /**
     * @param buildCode default value apk's appVersion
     * @return Current config
     */
    public InitParameter setBuildCode(String buildCode) {
        this.buildCode = buildCode;
        return this;
    }

    /**
     * @param dTHandleCallBack callback
     * @return Current config
     */
    public InitParameter setDtHandleCallBack(ThDtHandleCallBack dTHandleCallBack) {
        this.dTHandleCallBack = dTHandleCallBack;
        return this;
    }

    /**
     * @param enableFPS default is true
     * @return Current config
     */
    public InitParameter setEnableFPS(boolean enableFPS) {
        this.enableFPS = enableFPS;
        return this;
    }

    /**
     * @param enableSlowFunction default is true
     * @return Current config
     */
    public InitParameter setEnableSlowFunction(boolean enableSlowFunction) {
        this.enableSlowFunction = enableSlowFunction;
        return this;
    }

    /**
     * @param uuid androidID
     * @return Current config
     */
    public InitParameter setUUid(String uuid) {
        // Writes the static field, so the value is also visible through getUuid on every other
        // instance.
        InitParameter.androidID = uuid;
        return this;
    }

    /**
     * @return androidID
     */
    public String getUuid() {
        return androidID;
    }

    /**
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @return channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @return buildCode
     */
    public String getBuildCode() {
        return buildCode;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isWork() {
        return isWork;
    }

    /**
     * @return 回调的接口
     */
    public ThDtHandleCallBack getdTHandleCallBack() {
        return dTHandleCallBack;
    }

    /**
     * @return boolean default is true
     */
    public boolean isEnableException() {
        return enableException;
    }


    public boolean isEnableFPS() {
        return enableFPS;
    }

    public boolean isEnableSlowFunction() {
        return enableSlowFunction;
    }

    public boolean isEnableOOM() {
        return enableOOM;
    }

    /**
     * Setting true makes the local thresholds take priority over any cached remote memory settings
     * during Dt.init.
     */
    public InitParameter setEnableOOM(boolean enableOOM) {
        this.enableOOM = enableOOM;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public InitParameter setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public int getThreadThreshold() {
        return threadThreshold;
    }

    public InitParameter setThreadThreshold(int threadThreshold) {
        this.threadThreshold = threadThreshold;
        return this;
    }

    public int getFDThreshold() {
        return FDThreshold;
    }

    public InitParameter setFDThreshold(int FDThreshold) {
        this.FDThreshold = FDThreshold;
        return this;
    }

    public int getVSSThreshold() {
        return VSSThreshold;
    }

    public InitParameter setVSSThreshold(int VSSThreshold) {
        this.VSSThreshold = VSSThreshold;
        return this;
    }

    public double getHeapRatio() {
        return heapRatio;
    }

    public InitParameter setHeapRatio(double heapRatio) {
        this.heapRatio = heapRatio;
        return this;
    }


}
