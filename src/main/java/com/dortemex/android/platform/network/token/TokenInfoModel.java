package com.dortemex.android.platform.network.token;

/**
 * The gateway's token: the access token, the token and path that renew it, and its lifetime
 * (seconds as the server sends it; TokenKeeper stores the expiry time in its place).
 */
public class TokenInfoModel {
    private String accessToken;
    private String refreshToken;
    private String refreshUri;
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshUri() {
        return refreshUri;
    }

    public void setRefreshUri(String refreshUri) {
        this.refreshUri = refreshUri;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
