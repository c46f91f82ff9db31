/*
 * Serializable holder for three strings used by a custom upload setup: an authorization URL, a
 * value for reporting the upload result, and a risk-control number. Each field is read and written
 * through plain getters and setters, with no checks or defaults.
 */
package com.dortemex.android.platform.upload.model;

import java.io.Serializable;

public class UploadCustomModel implements Serializable {

    private String uploadAuthorizationUrl;
    private String reportUploadResult;
    private String riskControlNo;

    public String getUploadAuthorizationUrl() {
        return uploadAuthorizationUrl;
    }

    public void setUploadAuthorizationUrl(String uploadAuthorizationUrl) {
        this.uploadAuthorizationUrl = uploadAuthorizationUrl;
    }

    public String getReportUploadResult() {
        return reportUploadResult;
    }

    public void setReportUploadResult(String reportUploadResult) {
        this.reportUploadResult = reportUploadResult;
    }

    public String getRiskControlNo() {
        return riskControlNo;
    }

    public void setRiskControlNo(String riskControlNo) {
        this.riskControlNo = riskControlNo;
    }
}
