// Stands in for the OPPO push SDK (vendor jar, not on Central): one tag, alias or account of a subscription.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
