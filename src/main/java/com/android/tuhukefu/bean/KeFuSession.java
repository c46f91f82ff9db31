/*
 * One conversation-list entry per skill group, mapped both to a local ORMLite table and to JSON
 * through Gson. skillGroupId is the table's primary key, so each skill group has at most one row.
 * Several fields use @SerializedName, so their JSON keys differ from the Java names; for example,
 * lastMsg fills messageContent and offlineMsgCount fills unreadCount. The notification-bar flag
 * has no @DatabaseField, so it lives only in memory and is not stored in the table. toString turns
 * the whole object into Gson JSON.
 */
package com.android.tuhukefu.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No tableName is given, so ORMLite names the table after the class name in lower case.
 */
@DatabaseTable
public class KeFuSession extends BaseBean {
    /**
     * As the id column, this value picks the row. Saving two sessions with the same skillGroupId
     * targets the same row.
     */
    @DatabaseField(id = true)
    @SerializedName("skillGroupId")
    private String skillGroupId;
    /**
     * Filled from JSON key skillGroupDisplayName. On read, the getter swaps an empty value for a
     * fixed default.
     */
    @DatabaseField
    @SerializedName("skillGroupDisplayName")
    private String skillGroupName;
    @DatabaseField
    @SerializedName("lastMsg")
    private String messageContent;
    @DatabaseField
    @SerializedName("lastMsgType")
    private String msgType;
    /**
     * Filled from JSON key offlineMsgCount and defaults to 0 when the key is absent.
     */
    @DatabaseField
    @SerializedName("offlineMsgCount")
    private int unreadCount;
    @DatabaseField
    @SerializedName("lastMsgTimestamp")
    private long time;
    /**
     * Both persisted and serialized under the same name, so the JSON key and the column both use
     * sdkKey.
     */
    @SerializedName("sdkKey")
    @DatabaseField
    private String sdkKey;
    @DatabaseField
    @SerializedName("lastKeFuName")
    private String keFuName;
    @DatabaseField
    @SerializedName("serviceManAvatorUrl")
    private String imgUrl;
    @DatabaseField
    private String businessLineUrl;
    @DatabaseField
    private String businessLineTag;
    @DatabaseField
    private String businessLineName;
    @DatabaseField
    @SerializedName("target")
    private String target;
    //是否顶部显示通知
    private boolean isNeedShowNotificationBar;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back from the table.
     */
    public KeFuSession() {
    }


    /**
     * Only these six fields are set. The count and time stay 0, and the message content, message
     * type, sdkKey, agent name and target stay null.
     */
    public KeFuSession(String skillGroupId, String skillGroupName, String imgUrl, String businessLineUrl, String businessLineTag, String businessLineName) {
        this.skillGroupId = skillGroupId;
        this.skillGroupName = skillGroupName;
        this.imgUrl = imgUrl;
        this.businessLineUrl = businessLineUrl;
        this.businessLineTag = businessLineTag;
        this.businessLineName = businessLineName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Same rule as KeFuInfo's display name: null or "" returns the fixed default, while the stored
     * field is left unchanged.
     */
    public String getSkillGroupName() {
        return TextUtils.isEmpty(skillGroupName) ? "云帆客服咨询" : skillGroupName;
    }

    public void setSkillGroupName(String skillGroupName) {
        this.skillGroupName = skillGroupName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getSkillGroupId() {
        return skillGroupId;
    }

    public void setSkillGroupId(String skillGroupId) {
        this.skillGroupId = skillGroupId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getKeFuName() {
        return keFuName;
    }

    public void setKeFuName(String keFuName) {
        this.keFuName = keFuName;
    }

    public boolean isNeedShowNotificationBar() {
        return isNeedShowNotificationBar;
    }

    public void setNeedShowNotificationBar(boolean needShowNotificationBar) {
        isNeedShowNotificationBar = needShowNotificationBar;
    }

    public String getBusinessLineTag() {
        return businessLineTag;
    }

    public void setBusinessLineTag(String businessLineTag) {
        this.businessLineTag = businessLineTag;
    }

    public String getBusinessLineUrl() {
        return businessLineUrl;
    }

    public void setBusinessLineUrl(String businessLineUrl) {
        this.businessLineUrl = businessLineUrl;
    }

    public String getBusinessLineName() {
        return businessLineName;
    }

    public void setBusinessLineName(String businessLineName) {
        this.businessLineName = businessLineName;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call. The output uses the @SerializedName keys, so
        // unreadCount appears as "offlineMsgCount". Gson leaves out fields whose value is null by
        // default, so an entry built with the six-argument constructor has no lastMsg key.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
