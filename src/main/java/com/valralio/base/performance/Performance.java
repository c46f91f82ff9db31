/*
 * Plain data holder for one network call's measurements: timestamps as longs, phase durations as
 * doubles, response type and size as strings, and redirect and HTTP code counters. It has no
 * methods, so nothing here computes the durations from the timestamps; whoever fills the object
 * must set each field. All numeric fields start at zero and the strings at null, except
 * requestErrorMessage, which starts as an empty string.
 */
package com.valralio.base.performance;

class Performance {
    /**
     * 任务开始
     */
    long callStart;
    /**
     * DNS解析开始
     */
    long dnsStart;
    /**
     * DNS解析结束
     */
    long dnsEnd;
    /**
     * 请求发起
     */
    long connectStart;
    /**
     * SSL/TLS 安全握手开始
     */
    long secureConnectStart;
    /**
     * SSL/TLS 安全握手结束
     */
    long secureConnectEnd;

    /**
     * 连接建立完成,SSL安全连接后
     */
    long connectEnd;
    /**
     * 请求开始
     */
    long requestStart;
    /**
     * 写入请求
     */
    long requestEnd;

    /**
     * 读取响应状态
     */
    long responseStart;
    /**
     * 读取响应结束
     */
    long responseEnd;
    long tx;
    long rx;
    /**
     * 连接池有效（可连接）连接
     */
    long connectionAcquired;
    /**
     * 连接池无效（不可连接）连接
     */
    long connectionReleased;
    /**
     * DNS解析耗时
     */
    double dnsDuration;
    /**
     * 请求建立连接耗时
     */
    double connectDuration;
    /**
     * 安全连接耗时
     */
    double secureConnectionDuration;
    /**
     * 写入请求耗时
     */
    double requestSendDuration;
    /**
     * 读取响应耗时
     */
    double responseReceiveDuration;
    /**
     * 响应类型
     */
    String contentType;
    /**
     * 响应文件大小
     */
    String contentLength;
    /**
     * 请求错误信息
     */
    String requestErrorMessage = "";
    /**
     * 重定向次数
     */
    int redirectCount;

    /**
     * 后台接口返回code
     */
    int httpCode;
}
