/*
 * Decides for each request whether the OkHttp call can go out with the current token or must first
 * pass through TokenLoader's synchronous refresh. It reads the local expiry from the shared
 * TokenKeeper singleton. Whitelisted URLs, logged-out users and unexpired tokens go straight
 * through. On a 401 it reads the body's error code and either reports a logout to TokenKeeper's
 * listener or hands the request to TokenLoader.doSyncToken. Requests whose stored token has passed
 * its local expiry go to TokenLoader before any network call. Timings are reported to
 * IThNetworkService on every path except the 401 one.
 */
package com.dortemex.android.platform.network.interceptor;

import android.text.TextUtils;

import com.dortemex.android.lib.http.interceptor.ThBaseDynamicInterceptor;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.NetWorkContants;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.android.platform.network.token.inter.IRefreshTokenListener;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInterceptor extends ThBaseDynamicInterceptor<TokenInterceptor> {

    @Override
    public TreeMap<String, String> dynamic(TreeMap rootMap) {
        return null;
    }

    /**
     * Intercept chain.
     *
     * @param chain the chain
     * @return the Response.
     * @throws IOException the io exception
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // start is the first of three timestamps given to trackPlatformNetworkInterceptor; the
        // second one marks when the request or the refresh began.
        final long start = System.currentTimeMillis();
        Request request = chain.request();
        TokenKeeper tokenKeeper = TokenKeeper.getInstance();
        //1.判断url是否在不需要刷新Token的白名单里面
        //2.查Token本地有效期
        boolean isTokenLocalExpired = tokenKeeper.isTokenLocalExpiredWithLock();
        // isTokenLocalExpiredWithLock takes the read lock and returns with it still held, so it is
        // released here at once; a held read lock would block setToken's write lock during a
        // refresh.
        tokenKeeper.unLockToken();
        // 白名单,拦截器直接请求,不刷新Token
        boolean notNeedRefreshToken = NetWorkContants.notNeedRefreshToken(request.url().toString());
        LogUtil.i(String.format("url:%s是否为白名单(不需要刷新Token)%s", request.url(), notNeedRefreshToken));
        // The login check runs only for URLs that are not whitelisted. Example: with no saved
        // token, expiresIn is -1, which isTokenLocalExpiredWithLock treats as not expired, so the
        // request goes out directly and any refresh waits for a 401.
        if (notNeedRefreshToken || !THServiceManager.get(ILoginDispatch.class).getIsLogin() || !isTokenLocalExpired) {
            final long withoutRefresh = System.currentTimeMillis();
            Response response = chain.proceed(request);
            if (response.code() == 401) {
                LogUtil.i(request.url() + "返回401，需要刷token：");

                ResponseBody responseBody = response.body();
                String responseBodyString = null;
                if (responseBody != null) {
                    // string() reads the whole body, so it can be read only once; the response is
                    // rebuilt with that text so whoever gets it can still read the body.
                    responseBodyString = responseBody.string();
                    response = response.newBuilder().body(ResponseBody.create(responseBody.contentType(), responseBodyString)).build();
                }
                //解析响应体中的错误码
                if (CheckNull.checkNotNull(responseBodyString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBodyString);
                        // The error code may sit under "code" or "Code"; optString gives an empty
                        // string for a missing key, so "Code" is read only when "code" is absent
                        // or empty.
                        String code = jsonObject.optString("code");
                        if (TextUtils.isEmpty(code)) {
                            code = jsonObject.optString("Code");
                        }
                        // For 10200 the listener gets MUTEX_LOGOUT and the 401 response is
                        // returned with no refresh attempt; if init was never called the listener
                        // is null and nothing is reported.
                        if (TextUtils.equals("10200", code)) {
                            if (TokenKeeper.getInstance().getTokenDataListener() != null) {
                                TokenKeeper.getInstance().getTokenDataListener().refreshTokenFailure(IRefreshTokenListener.RefreshType.MUTEX_LOGOUT, "10200接口主动剔出登录");
                            }
                            return response;
                        } else if (TextUtils.equals(String.valueOf(20020), code)) {
                            //被拉黑的401，直接返回，不再刷新token
                            if (TokenKeeper.getInstance().getTokenDataListener() != null) {
                                TokenKeeper.getInstance().getTokenDataListener().refreshTokenFailure(IRefreshTokenListener.RefreshType.SHIEIDING_LOGOUT, "20200被拉黑剔出登录");
                            }
                            return response;
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON falls through to the refresh below, as does any
                        // other code.
                        e.printStackTrace();
                    }
                }
                //获取新的tokenModel，如果刷新token后续接口还是返回401，则提出登录
                Response response401 = TokenLoader.getInstance().doSyncToken(chain, request, TokenCallerType.TOKEN_CALLER_NATIVE_UNAUTHORIZED);
                if (response401 != null && response401.code() == 401) {
                    LogUtil.i(request.url() + "TokenInterceptor：刷新Token后接口还是返回踢出登录");

                    if (TokenKeeper.getInstance().getTokenDataListener() != null) {
                        TokenKeeper.getInstance().getTokenDataListener().refreshTokenFailure(IRefreshTokenListener.RefreshType.MUTEX_LOGOUT, "10200接口主动剔出登录");
                    }
                }
                // This path returns without calling trackPlatformNetworkInterceptor.
                return response401;
            }
            final long end = System.currentTimeMillis();
            // false marks that no refresh ran first; withoutRefresh is when chain.proceed started.
            THServiceManager.get(IThNetworkService.class).trackPlatformNetworkInterceptor(getClass().getSimpleName(), request.url().toString(), false, start, withoutRefresh, end);
            return response;
        }
        //调用刷Token的接口
        final long beforeRefreshToken = System.currentTimeMillis();
        // A logged-in, non-whitelisted request whose local expiry has passed goes to TokenLoader
        // with the EXPIRED caller type before any network call, and its response is returned as it
        // is.
        Response response = TokenLoader.getInstance().doSyncToken(chain, request, TokenCallerType.TOKEN_CALLER_NATIVE_EXPIRED);

        final long end = System.currentTimeMillis();
        // true marks a refresh-first call; beforeRefreshToken is when doSyncToken started.
        THServiceManager.get(IThNetworkService.class).trackPlatformNetworkInterceptor(getClass().getSimpleName(), request.url().toString(), true, start, beforeRefreshToken, end);
        return response;
    }

    @Override
    public Request dynamicRequest(Request request) {
        return null;
    }
}
