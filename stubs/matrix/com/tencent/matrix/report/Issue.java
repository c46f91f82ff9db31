// Stand-in for Tencent Matrix's Issue: one detected problem, its tag and JSON content.
package com.tencent.matrix.report;

import org.json.JSONObject;

public class Issue {

    private String tag;
    private String key;
    private JSONObject content;

    public Issue() {
    }

    public Issue(JSONObject content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "tag[" + tag + "]key[" + key + "]content[" + content + "]";
    }
}
