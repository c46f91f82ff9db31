/*
 * Receives HTTP and business failures found by BizMonitorInterceptor.
 */
package com.valralio.base.network.api;

public interface IBizMonitor {
    void reportHttpError(String url, String traceId, String httpCode, String exceptMsg);
}
