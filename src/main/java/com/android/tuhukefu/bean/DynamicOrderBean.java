/*
 * Groups a list of order entries under a title, a scene type, tips text and one cancel button.
 * Each entry is a DynamicOrderDataRegionBean, which may carry its own choose button of the same
 * button type.
 */
package com.android.tuhukefu.bean;

import java.util.List;

public class DynamicOrderBean extends BaseBean {

    private String sceneType;
    private String title;
    private String tipsInfo;
    private DynamicOrderBtnBean cancelBtn;
    /**
     * The list is null until set, because no default empty list is created, so code that iterates
     * it must check for null first.
     */
    private List<DynamicOrderDataRegionBean> dataRegion;

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTipsInfo() {
        return tipsInfo;
    }

    public void setTipsInfo(String tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    public DynamicOrderBtnBean getCancelBtn() {
        return cancelBtn;
    }

    public void setCancelBtn(DynamicOrderBtnBean cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public List<DynamicOrderDataRegionBean> getDataRegion() {
        return dataRegion;
    }

    public void setDataRegion(List<DynamicOrderDataRegionBean> dataRegion) {
        this.dataRegion = dataRegion;
    }
}
