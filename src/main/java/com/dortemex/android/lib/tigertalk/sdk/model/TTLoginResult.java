package com.dortemex.android.lib.tigertalk.sdk.model;

/**
 * Login answer: the access token sent with later requests and the socket connection.
 */
public class TTLoginResult {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
