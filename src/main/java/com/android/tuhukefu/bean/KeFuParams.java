/*
 * Gathers the values a chat start needs into one mutable object with a getter and setter for each
 * field and no logic. Nothing checks that required values are set. Each unset String, ext and
 * dynamicForm read as null, and each boolean reads as false. The ext map and dynamicForm are
 * stored and returned by reference. A caller that changes them after handing this object over
 * therefore changes what every holder of it sees.
 */
package com.android.tuhukefu.bean;

import java.util.Map;

/**
 * What a chat is started with: who the user is, which skill group, where from, and how the chat screen behaves.
 */
public class KeFuParams extends BaseBean {
    private String userId;
    private String userName;
    private String phoneNo;
    private String channel;
    /**
     * authType and authorization are kept as given; the class never checks one against the other
     * or fills in either one.
     */
    private String authType;
    private String authorization;
    /**
     * These ids are independent strings; setting one never sets or clears another.
     */
    private String skillsGroupId;
    private String chatinfoId;
    private String chatinfoType;
    private String sourceText;
    private String sourceUrl;
    private String cityName;
    private String pageId;
    private String entranceType;
    private String businessLineName;
    private String noKeFuHint;
    /**
     * The two old fields are kept beside userName and skillsGroupId, and the class copies neither
     * one into the other.
     */
    private String oldKefuUserName;
    private String oldSkillsGroupId;
    /**
     * Free-form extra values. The setter keeps the caller's map itself, with no copy, so later
     * changes to that map show through getExt.
     */
    private Map<String, Object> ext;
    /**
     * The form is also held by reference, not copied.
     */
    private DynamicForm dynamicForm;
    /**
     * The text and the autoSend flag are set separately: giving a message does not turn the flag
     * on, and the flag stays false until setAutoSend(true).
     */
    private String autoSendMsg;
    private boolean autoSend;
    /**
     * Each of these three flags is false until its setter is called with true.
     */
    private boolean autoShow;
    private boolean lazyGetKeFu;
    private boolean needFinishContext;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getSkillsGroupId() {
        return skillsGroupId;
    }

    public void setSkillsGroupId(String skillsGroupId) {
        this.skillsGroupId = skillsGroupId;
    }

    public String getChatinfoId() {
        return chatinfoId;
    }

    public void setChatinfoId(String chatinfoId) {
        this.chatinfoId = chatinfoId;
    }

    public String getChatinfoType() {
        return chatinfoType;
    }

    public void setChatinfoType(String chatinfoType) {
        this.chatinfoType = chatinfoType;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getEntranceType() {
        return entranceType;
    }

    public void setEntranceType(String entranceType) {
        this.entranceType = entranceType;
    }

    public String getBusinessLineName() {
        return businessLineName;
    }

    public void setBusinessLineName(String businessLineName) {
        this.businessLineName = businessLineName;
    }

    public String getNoKeFuHint() {
        return noKeFuHint;
    }

    public void setNoKeFuHint(String noKeFuHint) {
        this.noKeFuHint = noKeFuHint;
    }

    public String getOldKefuUserName() {
        return oldKefuUserName;
    }

    public void setOldKefuUserName(String oldKefuUserName) {
        this.oldKefuUserName = oldKefuUserName;
    }

    public String getOldSkillsGroupId() {
        return oldSkillsGroupId;
    }

    public void setOldSkillsGroupId(String oldSkillsGroupId) {
        this.oldSkillsGroupId = oldSkillsGroupId;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public DynamicForm getDynamicForm() {
        return dynamicForm;
    }

    public void setDynamicForm(DynamicForm dynamicForm) {
        this.dynamicForm = dynamicForm;
    }

    public String getAutoSendMsg() {
        return autoSendMsg;
    }

    public void setAutoSendMsg(String autoSendMsg) {
        this.autoSendMsg = autoSendMsg;
    }

    /**
     * The value is returned as stored, with no check against autoSendMsg, so it can be true while
     * the message is null.
     */
    public boolean isAutoSend() {
        return autoSend;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public boolean isLazyGetKeFu() {
        return lazyGetKeFu;
    }

    public void setLazyGetKeFu(boolean lazyGetKeFu) {
        this.lazyGetKeFu = lazyGetKeFu;
    }

    public boolean isNeedFinishContext() {
        return needFinishContext;
    }

    public void setNeedFinishContext(boolean needFinishContext) {
        this.needFinishContext = needFinishContext;
    }
}
