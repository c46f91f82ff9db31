/*
 * Request description for the logout endpoint: getApi gives its path, and the authorization field
 * is annotated with HttpHeader.
 */
package com.dortemex.android.lib.tigertalk.api;

import com.dortemex.android.lib.tigertalk.http.annotation.HttpHeader;
import com.dortemex.android.lib.tigertalk.http.config.IRequestApi;

public final class LogoutApi implements IRequestApi {

    @HttpHeader
    private String authorization;

    /**
     * Keeps the given value as is.
     */
    public LogoutApi(String authorization) {
        this.authorization = authorization;
    }

    @Override
    public String getApi() {
        return "/crm-tigertalk-core-api/api/user/logout";
    }
}
