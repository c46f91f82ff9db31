/*
 * Holds a Gson-mapped login response: access token, token type, request id, user count (kept as a
 * string) and a list of per-user store entries, using capitalised JSON keys through
 * SerializedName. Each field has a plain getter and setter.
 */
package com.lanrevik.renvara.hybrid.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaasLoginInfo {

    @SerializedName("AccessToken")
    private String accessToken;

    @SerializedName("RequestId")
    private String requestId;

    @SerializedName("TokenType")
    private String tokenType;

    @SerializedName("UserCount")
    private String userCount;

    @SerializedName("UserList")
    private List<UserStoreInfo> userShopInfoList;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public List<UserStoreInfo> getUserShopInfoList() {
        return userShopInfoList;
    }

    public void setUserShopInfoList(List<UserStoreInfo> userShopInfoList) {
        this.userShopInfoList = userShopInfoList;
    }

    /**
     * Declared as an inner class rather than a static one, so each instance is tied to an
     * enclosing SaasLoginInfo; it maps one entry of the UserList array.
     */
    public class UserStoreInfo {

        @SerializedName("AccountId")
        private String accountId;

        @SerializedName("QplStoreId")
        private String qplStoreId;

        /**
         * The JSON key is Flag, but in Java it is exposed as isSelected/setSelected; it is false
         * when the key is absent.
         */
        @SerializedName("Flag")
        private boolean selected;

        @SerializedName("StoreId")
        private String storeId;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getQplStoreId() {
            return qplStoreId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setQplStoreId(String qplStoreId) {
            this.qplStoreId = qplStoreId;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }
}
