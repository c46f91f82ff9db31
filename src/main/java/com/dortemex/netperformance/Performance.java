package com.dortemex.netperformance;

/**
 * One call's timing marks (System.nanoTime) and the durations in ms derived from them, plus what
 * the response said. requestErrorMessage starts empty so it never needs a null check.
 */
public class Performance {
    /**
     * 任务开始
     */
    public long callStart;
    public long dnsStart;
    public long dnsEnd;
    public long connectStart;
    public long secureConnectStart;
    public long secureConnectEnd;
    public long connectEnd;
    public long requestStart;
    public long requestEnd;
    public long responseStart;
    public long responseEnd;
    public long connectionAcquired;
    public long connectionReleased;
    /**
     * 请求与响应字节数
     */
    public long tx;
    public long rx;
    /**
     * 整个请求耗时
     */
    public double duration;
    public double dnsDuration;
    public double connectDuration;
    public double secureConnectionDuration;
    public double requestSendDuration;
    public double responseReceiveDuration;
    public String requestUrl;
    public String requestHost;
    public String contentType;
    public String contentLength;
    public String requestErrorMessage = "";
    public int redirectCount;
    public int httpCode;
}
