/*
 * Serializable request body for reporting an upload result. It carries an API version, a channel,
 * a risk-control number and a PostData payload, all as plain properties with no validation.
 */
package com.dortemex.android.platform.upload.model;

import java.io.Serializable;

public class UploadResultRequest implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms compatible as long as the field set stays
     * the same.
     */
    private static final long serialVersionUID = 7685589599654027405L;
    private String apiVersion;
    private String channel;
    private PostData postData;
    private String riskControlNo;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public PostData getPostData() {
        return postData;
    }

    public void setPostData(PostData postData) {
        this.postData = postData;
    }

    public String getRiskControlNo() {
        return riskControlNo;
    }

    public void setRiskControlNo(String riskControlNo) {
        this.riskControlNo = riskControlNo;
    }

}
