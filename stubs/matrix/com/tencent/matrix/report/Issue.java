// Stand-in for Tencent Matrix's Issue: one detected problem, its tag and JSON content.
package com.tencent.matrix.report;

import org.json.JSONObject;

public class Issue {

    private String tag;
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

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "tag[" + tag + "]content[" + content + "]";
    }
}
