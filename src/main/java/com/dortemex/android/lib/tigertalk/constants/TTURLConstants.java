/*
 * Holds the gateway and chat base addresses chosen by TTClient host, plus relative API paths.
 * Interface fields are static constants, so the host is read once, when this interface is first
 * initialized, and later host changes do not affect these values.
 */
package com.dortemex.android.lib.tigertalk.constants;

import com.dortemex.android.lib.tigertalk.sdk.TTClient;

public interface TTURLConstants {
    /**
     * Any host other than RELEASE, MASTER or TEST, WORK included, falls through to the work
     * gateway.
     */
    String SERVER_HOST = TTClient.getInstance().getHost() == TTClient.HOST.RELEASE ? "https://gateway.release.example" :
            TTClient.getInstance().getHost() == TTClient.HOST.MASTER ? "https://gateway.master.example" :
                    TTClient.getInstance().getHost() == TTClient.HOST.TEST ? "https://gateway.test.example" :
                            "https://gateway.work.example";
    String API_URL_LOGIN = "/crm-tigertalk-core-api/api/user/login";
    String API_URL_LOGOUT = "/crm-tigertalk-core-api/api/user/logout";
    String API_URL_LOSE_MSG = "/crm-tigertalk-core-api/api/message/loseMsg";

    // 文件上传
    String API_URL_FILE_UPLOAD_GET_AUTH = "/crm-tigertalk-core-api/api/file/upload/get/auth";
    String API_URL_FILE_UPLOAD_GET_DETAIL = "/crm-tigertalk-core-api/api/file/upload/get/detail";

    /**
     * Uses the same host choice and fallback as SERVER_HOST, applied to the chat server address.
     */
    String CHAT_SERVER_URL = TTClient.getInstance().getHost() == TTClient.HOST.RELEASE ? "https://chat.release.example" :
            TTClient.getInstance().getHost() == TTClient.HOST.MASTER ? "https://chat.master.example" :
                    TTClient.getInstance().getHost() == TTClient.HOST.TEST ? "https://chat.test.example" :
                            "https://chat.work.example";
}
