/*
 * Holds the avatar URL and display name shown for a chat user. Both are null until set.
 */
package com.android.tuhukefu.bean;

public class KeFuUserInfo extends BaseBean {
    private String imUserAvatarUrl;

    private String displayName;

    public String getImUserAvatarUrl() {
        return imUserAvatarUrl;
    }

    public void setImUserAvatarUrl(String imUserAvatarUrl) {
        this.imUserAvatarUrl = imUserAvatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
