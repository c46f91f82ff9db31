// Stands in for the Hyphenate (Easemob) IM SDK: the client's settings.
package com.hyphenate.chat;

public class EMOptions {
    private String appKey = "";
    private boolean autoLogin = true;
    private boolean acceptInvitationAlways;
    private boolean autoAcceptGroupInvitation;
    private boolean autoDownloadThumbnail = true;
    private boolean autoTransferMessageAttachments = true;
    private boolean deleteMessagesAsExitGroup;
    private boolean sortMessageByServerTime;
    private boolean usingHttpsOnly;
    private boolean chatroomOwnerLeave;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    /**
     * In this stub, this setter and the setters below only store their value, and nothing reads it
     * back; the SDK's client acts on these options.
     */
    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        this.autoAcceptGroupInvitation = value;
    }

    public void setAutoDownloadThumbnail(boolean value) {
        this.autoDownloadThumbnail = value;
    }

    public void setAutoTransferMessageAttachments(boolean value) {
        this.autoTransferMessageAttachments = value;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
        this.deleteMessagesAsExitGroup = value;
    }

    public void setSortMessageByServerTime(boolean value) {
        this.sortMessageByServerTime = value;
    }

    public void setUsingHttpsOnly(boolean value) {
        this.usingHttpsOnly = value;
    }

    public void allowChatroomOwnerLeave(boolean value) {
        this.chatroomOwnerLeave = value;
    }
}
