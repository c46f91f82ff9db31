/*
 * Holds one tip block's background colour, icon, type and text lines. Fields are public and also
 * have getters and setters, so code may write them directly; the setters do nothing beyond
 * assignment.
 */
package com.lanrevik.renvara.model.invoice;

import java.io.Serializable;
import java.util.List;

public class InvoiceTipModel implements Serializable{
    public String bgColour;
    public String icon;//小图标
    public String tipsTypeDesc;
    /**
     * May be null when unset; the getter returns the stored list itself.
     */
    public List<String> tips;
    public String tipsType;

    public String getBgColour() {
        return bgColour;
    }

    public void setBgColour(String bgColour) {
        this.bgColour = bgColour;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTipsTypeDesc() {
        return tipsTypeDesc;
    }

    public void setTipsTypeDesc(String tipsTypeDesc) {
        this.tipsTypeDesc = tipsTypeDesc;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public String getTipsType() {
        return tipsType;
    }

    public void setTipsType(String tipsType) {
        this.tipsType = tipsType;
    }
}
