package com.android.tuhukefu.bean;

/**
 * A tag of the satisfaction survey, which the user may select.
 */
public class SatisfactionTagBean extends BaseBean {
    private String tag;
    private boolean selected;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
