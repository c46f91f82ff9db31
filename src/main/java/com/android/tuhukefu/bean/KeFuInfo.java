/*
 * Holds the chat setup for one customer-service conversation. It carries IM login values and
 * session and group ids, plus display texts and quick-reply buttons. A set of flags covers rating
 * prompts, read receipts, voice input, ending the chat, human agents, the offline state and a
 * backup pop-up. Each accessor returns or stores its field as is, except getSkillGroupDisplayName,
 * which puts a fixed default in place of a null or empty name on read. Nothing here checks or
 * copies values: the list given to setQuickMsgButton is held by reference, so later changes to
 * that list show through getQuickMsgButton.
 */
package com.android.tuhukefu.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * Every field starts at its Java default (null, false or 0) until a setter runs. Callers reading
 * strings or the button list must handle null.
 */
public class KeFuInfo extends BaseBean{
    private String chatSessionId;
    private String imUsername;
    private String imPassword;
    private String imUuidToken;
    private String imNickname;
    private String serviceName;
    private String tuhuUserName;
    private String avatarUrl;
    /**
     * The flag and the two counts below are independent fields. The class never combines or checks
     * them, so a rule linking them lives with whoever reads them.
     */
    private boolean isNeedScore;
    /**
     * The value defaults to 0 when never set. There is no lower bound, so a negative value is
     * stored and returned unchanged.
     */
    private int noScoreMinutes;
    private int noScoreMsgCount;
    private String groupId;
    private boolean isShowReadMsg;
    private String skillGroupDisplayName;
    private String phoneNumber;
    /**
     * The list is null until set, and it may also be set to an empty list. Both cases must be
     * handled before iterating.
     */
    private List<QuickMsgBean> quickMsgButton;
    private boolean isSupportSendVoice;
    private String serviceHomepageUrl;
    private String advancedUrl;
    private String advancedUrlType;
    private boolean isShowEndChatConnection;
    private boolean backIsShowServiceAppraise;//退回时是否显示服务评价
    private boolean isPersonService;//是否有人工接入

    private boolean isOffline;//是否下线 true下线
    private String offlineMessage;//离线消息
    private String offlineClickMessage;//离线时的点击提示消息
    private String businessLineUrl;
    private String businessLineTag;
    private String businessLineName;
    private String context;
    private boolean isBackupPop;//是否备份弹框
    private String backupTitle;//备份title
    private String backupDetailText;//备份详细内容
    private String serviceTagUrl;//服务标签图片
    private boolean isRobot;//是否展示为机器人
    private String showMessage;
    public String getChatSessionId() {
        return chatSessionId;
    }

    public void setChatSessionId(String chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    public String getImUsername() {
        return imUsername;
    }

    public void setImUsername(String imUsername) {
        this.imUsername = imUsername;
    }

    public String getImPassword() {
        return imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getImUuidToken() {
        return imUuidToken;
    }

    public void setImUuidToken(String imUuidToken) {
        this.imUuidToken = imUuidToken;
    }

    public String getImNickname() {
        return imNickname;
    }

    public void setImNickname(String imNickname) {
        this.imNickname = imNickname;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTuhuUserName() {
        return tuhuUserName;
    }

    public void setTuhuUserName(String tuhuUserName) {
        this.tuhuUserName = tuhuUserName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * The getter keeps the field name, while the setter drops the "is" prefix. JavaBeans
     * introspection therefore reports a property called needScore, but mapping by field uses
     * isNeedScore. The same split applies to the other is-prefixed booleans in this class.
     */
    public boolean isNeedScore() {
        return isNeedScore;
    }

    public void setNeedScore(boolean needScore) {
        isNeedScore = needScore;
    }

    public int getNoScoreMinutes() {
        return noScoreMinutes;
    }

    public void setNoScoreMinutes(int noScoreMinutes) {
        this.noScoreMinutes = noScoreMinutes;
    }

    public int getNoScoreMsgCount() {
        return noScoreMsgCount;
    }

    public void setNoScoreMsgCount(int noScoreMsgCount) {
        this.noScoreMsgCount = noScoreMsgCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isShowReadMsg() {
        return isShowReadMsg;
    }

    public void setShowReadMsg(boolean showReadMsg) {
        isShowReadMsg = showReadMsg;
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string, and then the fixed default is
     * returned. For example, null gives the default and "" gives the default, but " " is returned
     * as is because a space is not empty.
     */
    public String getSkillGroupDisplayName() {
        return TextUtils.isEmpty(skillGroupDisplayName) ? "云帆客服咨询" : skillGroupDisplayName;
    }

    /**
     * Stores the raw value, so the field can stay null or empty. The default is applied only in
     * the getter, never written back.
     */
    public void setSkillGroupDisplayName(String skillGroupDisplayName) {
        this.skillGroupDisplayName = skillGroupDisplayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public List<QuickMsgBean> getQuickMsgButton() {
        return quickMsgButton;
    }

    public void setQuickMsgButton(List<QuickMsgBean> quickMsgButton) {
        this.quickMsgButton = quickMsgButton;
    }

    public boolean isSupportSendVoice() {
        return isSupportSendVoice;
    }

    public void setSupportSendVoice(boolean supportSendVoice) {
        isSupportSendVoice = supportSendVoice;
    }

    public String getServiceHomepageUrl() {
        return serviceHomepageUrl;
    }

    public void setServiceHomepageUrl(String serviceHomepageUrl) {
        this.serviceHomepageUrl = serviceHomepageUrl;
    }

    public String getAdvancedUrl() {
        return advancedUrl;
    }

    public void setAdvancedUrl(String advancedUrl) {
        this.advancedUrl = advancedUrl;
    }

    public String getAdvancedUrlType() {
        return advancedUrlType;
    }

    public void setAdvancedUrlType(String advancedUrlType) {
        this.advancedUrlType = advancedUrlType;
    }

    public boolean isShowEndChatConnection() {
        return isShowEndChatConnection;
    }

    public void setShowEndChatConnection(boolean showEndChatConnection) {
        isShowEndChatConnection = showEndChatConnection;
    }

    /**
     * The getter name repeats the whole field name, including its "Is", so the accessor-based
     * property name is backIsShowServiceAppraise.
     */
    public boolean isBackIsShowServiceAppraise() {
        return backIsShowServiceAppraise;
    }

    public void setBackIsShowServiceAppraise(boolean backIsShowServiceAppraise) {
        this.backIsShowServiceAppraise = backIsShowServiceAppraise;
    }

    public boolean isPersonService() {
        return isPersonService;
    }

    public void setPersonService(boolean personService) {
        isPersonService = personService;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getOfflineMessage() {
        return offlineMessage;
    }

    public void setOfflineMessage(String offlineMessage) {
        this.offlineMessage = offlineMessage;
    }

    public String getOfflineClickMessage() {
        return offlineClickMessage;
    }

    public void setOfflineClickMessage(String offlineClickMessage) {
        this.offlineClickMessage = offlineClickMessage;
    }

    public String getBusinessLineUrl() {
        return businessLineUrl;
    }

    public void setBusinessLineUrl(String businessLineUrl) {
        this.businessLineUrl = businessLineUrl;
    }

    public String getBusinessLineTag() {
        return businessLineTag;
    }

    public void setBusinessLineTag(String businessLineTag) {
        this.businessLineTag = businessLineTag;
    }

    public String getBusinessLineName() {
        return businessLineName;
    }

    public void setBusinessLineName(String businessLineName) {
        this.businessLineName = businessLineName;
    }

    /**
     * Despite its name, this holds a String, not an Android Context.
     */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public boolean isBackupPop() {
        return isBackupPop;
    }

    /**
     * Only this flag is stored here. The title and detail text below are separate fields and may
     * be null even when the flag is true.
     */
    public void setBackupPop(boolean backupPop) {
        isBackupPop = backupPop;
    }

    public String getBackupTitle() {
        return backupTitle;
    }

    public void setBackupTitle(String backupTitle) {
        this.backupTitle = backupTitle;
    }

    public String getBackupDetailText() {
        return backupDetailText;
    }

    public void setBackupDetailText(String backupDetailText) {
        this.backupDetailText = backupDetailText;
    }

    public String getServiceTagUrl() {
        return serviceTagUrl;
    }

    public void setServiceTagUrl(String serviceTagUrl) {
        this.serviceTagUrl = serviceTagUrl;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }
}
