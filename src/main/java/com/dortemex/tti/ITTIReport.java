package com.dortemex.tti;

/**
 * @Description 监测TTI结果监听
 */

public interface ITTIReport {
    /**
     * TTI监听
     */
    void reportTTI(TTIReportBean bean);
}
