/*
 * Names the preference stores for configuration and tokens, with nested interfaces grouping the
 * key strings read and written inside each store.
 */
package com.lanrevik.renvara.utils;

public interface SPConstants {
    // 配置相关
    String CONFIG = "qpl_config";
    String TOKEN_CONFIG = "MALL_Token";

    interface Config {
        // 打开哆啦A梦
        String OPEN_DORAEMONKIT = "open_doraemonkit";
        String LOGIN_TYPE = "login_type";
        String CONFIG_IS_GRAY_STRATEGY = "IS_GRAY_STRATEGY";
    }

    interface TokenConfig {
        // token
        String TOKEN = "token";
        // 新的token
        String TOKEN_V2 = "token_v2";
    }
}
