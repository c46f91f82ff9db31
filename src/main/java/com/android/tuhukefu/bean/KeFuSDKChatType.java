/*
 * Holds which SDK type to use for a chat, the skill group number, and a degradation flag.
 */
package com.android.tuhukefu.bean;

public class KeFuSDKChatType extends BaseBean {
    private String sdkType;
    private String skillgroupNo;
    private boolean degradation;//是否为降级

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * The field is spelled skillgroupNo with a lower-case g, while the accessors say SkillGroupNo
     * and the setter's parameter is named skillGroupId. Field-based mapping uses the key
     * skillgroupNo.
     */
    public String getSkillGroupNo() {
        return skillgroupNo;
    }

    public void setSkillGroupNo(String skillGroupId) {
        this.skillgroupNo = skillGroupId;
    }

    public boolean isDegradation() {
        return degradation;
    }

    public void setDegradation(boolean degradation) {
        this.degradation = degradation;
    }
}
