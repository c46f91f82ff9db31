/*
 * Decides whether a request URL should skip token refresh. It checks the URL against the refresh
 * endpoint read from TokenKeeper, a fixed set of path patterns and the prefixes in tokenWhiteSet.
 */
package com.dortemex.android.platform.network;

import android.text.TextUtils;

import com.dortemex.android.platform.network.token.TokenKeeper;

import java.util.HashSet;
import java.util.Set;

public class NetWorkContants {
    // 不需要刷新token的链接前缀
    public static Set<String> tokenWhiteSet = new HashSet<String>();
    //联网失败返回信息
    public static final String ERROR_NET = "error_net";

    public static boolean notNeedRefreshToken(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The refresh URI is read under TokenKeeper's lock, and the lock is released on the next
        // line, before any of the checks below run.
        String uri = TokenKeeper.getInstance().getRefreshUriWithLock();
        TokenKeeper.getInstance().unLockToken();
        boolean urlResult = false;
        // A null or empty url has already returned false above, so the emptiness test here always
        // passes.
        for (String item : tokenWhiteSet) {
            if (!TextUtils.isEmpty(url) && url.startsWith(item)) {
                urlResult = true;
            }
        }

        // Drops the query string so the equality and suffix checks see only the path, e.g.
        // "…/applog/add?x=1" becomes "…/applog/add".
        if (url.contains("?")) {
            String s = url.split("\\?")[0];
            url = s;
        }
        // 刷新token接口、鉴权/登录相关接口、白名单中的链接均不需要刷新token
        return url.equals(uri) || url.contains("/shop-user-auth/")
                || url.endsWith("/shop/openapi/get-app-config")
                || url.endsWith("/shop-feedback/feedback/open/checkPageFeature")
                || url.endsWith("/login/userIdentityCheck")
                || url.endsWith("/login/logOut")
                || url.endsWith("/applog/add")
                || url.endsWith("/shop/openapi/get-ew-content")
                || url.endsWith(".zip")
                || urlResult;
    }
}
