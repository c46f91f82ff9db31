/*
 * Holds the key names under which a network performance event's values are reported. The fields
 * are public, static and mutable, so a reassignment changes the key for every later read in the
 * process.
 */
package com.dortemex.netperformance;

/**
 * Keys of a network performance event. Not final: a factory may rename them for its collector.
 */
public class NetPerformanceConstants {
    /**
     * Each field starts out equal to its own name, so until it is reassigned the key text matches
     * the field.
     */
    public static String category = "category";
    public static String duration = "duration";
    /**
     * requestUrl, requestHost, contentType, contentLength, httpCode, redirectCount, tx, rx and the
     * duration keys share their names with fields of Performance.
     */
    public static String requestUrl = "requestUrl";
    public static String requestUrlPath = "requestUrlPath";
    public static String requestHost = "requestHost";
    public static String tx = "tx";
    public static String rx = "rx";
    public static String contentType = "contentType";
    public static String contentLength = "contentLength";
    public static String httpCode = "httpCode";
    public static String requestErrorMessage = "requestErrorMessage";
    public static String currentSampleRatio = "currentSampleRatio";
    public static String dnsDuration = "dnsDuration";
    public static String connectDuration = "connectDuration";
    public static String secureConnectionDuration = "secureConnectionDuration";
    public static String requestSendDuration = "requestSendDuration";
    public static String responseReceiveDuration = "responseReceiveDuration";
    public static String beforeDnsGap = "beforeDnsGap";
    public static String beforeConnectGap = "beforeConnectGap";
    public static String beforeReqGap = "beforeReqGap";
    public static String beforeResGap = "beforeResGap";
    public static String redirectCount = "redirectCount";
    public static String detailInfo = "detailInfo";
}
