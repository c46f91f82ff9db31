/*
 * Serialises access-token refreshes so that only one refresh request runs at a time. A static
 * AtomicBoolean picks the single caller that issues the refresh, and a ConditionVariable stays
 * closed while it runs, so synchronous interceptor callers that lose the race block in doSyncToken
 * until it opens. Asynchronous callers instead queue weak-referenced listeners in a shared list,
 * which the notify helpers drain with the outcome. The refresh request is built from the refresh
 * token and URI stored in TokenKeeper, and a body code of 10000 stores the new token back into
 * TokenKeeper before waiters resume.
 */
package com.dortemex.android.platform.network;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.TokenInfoModel;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.android.platform.network.token.inter.ITokenListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 刷新token管理类
 *
 */
public class TokenLoader {
    /**
     * Last value given to setAuthorization, which also persists it to preferences.
     */
    private String authorization;
    /**
     * Static and shared by every caller: true while a refresh is in flight, and
     * compareAndSet(false, true) admits exactly one refresher.
     */
    private static AtomicBoolean isRefreshingToken = new AtomicBoolean(false);
    /**
     * Listeners waiting for the current async refresh, held weakly so waiting does not keep them
     * reachable. The copy-on-write list lets the notify loops remove entries during iteration,
     * because the iterator walks a snapshot.
     */
    private List<WeakReference<ITokenListener>> listenerList = new CopyOnWriteArrayList<>();
    /**
     * Starts open (true), is closed when a refresh begins and is reopened when it ends;
     * doSyncToken blocks on it when another caller is refreshing.
     */
    private static final ConditionVariable LOCK = new ConditionVariable(true);
    /**
     * 60000 ms, so a blocked synchronous caller waits at most 60 seconds.
     */
    private static final long REFRESH_WAIT_TIMEOUT = 60000;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class TokenLoaderHolder {
        public static TokenLoader INSTANCE = new TokenLoader();
    }

    private TokenLoader() {
    }

    public static TokenLoader getInstance() {
        return TokenLoaderHolder.INSTANCE;
    }

    /**
     * 获取token方法
     *
     * @param callerType 获取token来源
     * @param listener   token回调
     */
    public void getToken(TokenCallerType callerType, ITokenListener listener) {
        getToken(false, callerType, listener);
    }

    /**
     * 获取token方法
     *
     * @param callerType 获取token来源
     * @param listener   token回调
     */
    public void getToken(boolean forceExpired, TokenCallerType callerType, ITokenListener listener) {
        // The ...WithLock getters take TokenKeeper's lock, and each is paired with an unLockToken
        // call right after reading.
        boolean isTokenLocalExpired = TokenKeeper.getInstance().isTokenLocalExpiredWithLock();
        TokenKeeper.getInstance().unLockToken();

        // forceExpired skips the local check; for example, getToken(true, ...) refreshes even when
        // the stored token is still valid.
        if (forceExpired || isTokenLocalExpired) {
            doAsyncRefreshToken(callerType, listener);
        } else {
            // With a valid token and a null listener, nothing is done.
            if (listener != null) {
                listener.onSuccess(TokenKeeper.getInstance().getTokenValueWithLock());
                TokenKeeper.getInstance().unLockToken();
            }
        }
    }


    /**
     * 设置 saas Authorization
     */
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
        PreferenceUtil.setString(ContextHolder.getContext(), "saasAuthorization", authorization);
    }

    /**
     * 刷新token(异步)
     */
    public void doAsyncRefreshToken(TokenCallerType callerType, final ITokenListener listener) {
        // Only the winner issues the request; others go to the else branch and are notified when the
        // winner's callback runs.
        if (isRefreshingToken.compareAndSet(false, true)) {
            // Closing here makes synchronous callers wait in doSyncToken until this async refresh
            // ends.
            LOCK.close();
            // The winner's own listener joins the shared list, so the same notify loops reach it
            // together with listeners queued by losing callers.
            listenerList.add(new WeakReference<>(listener));
            final String logType = getTokenCallerTypeDes(callerType);
            Call<String> ca = getTokenStringCall();
            // A null call means TokenKeeper has no data listener, so no callback will ever run;
            // the flag and lock must therefore be reset here or later refreshes would never start.
            if (ca == null) {
                handlerFailureListener(listener, 0, "TokenLoader_doAsyncRefreshToken 刷token失败");
                isRefreshingToken.set(false);
                LOCK.open();
                return;
            }
            ca.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Only HTTP 200 bodies are parsed; inside them, code 10000 marks success.
                    if (response.code() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.optInt("code");
                            if (code == 10000) {
                                // 刷新token成功
                                TokenInfoModel tokenInfoModel = JSON.parseObject(jsonObject.optJSONObject("data").optString("tokenInfo"), TokenInfoModel.class);
                                // The token is stored before listeners are notified so
                                // handlerSuccessListener reads the new value.
                                TokenKeeper.getInstance().setToken(tokenInfoModel);
                                // 刷新token成功，触发等待中请求
                                handlerSuccessListener(listener);
                                isRefreshingToken.set(false);
                                LOCK.open();
                            } else {
                                // 刷新token失败
                                String msg = "TokenLoader_doAsyncRefreshToken logType=" + logType + ",刷token失败，code=" + jsonObject.optInt("code") + ",Msg=" + jsonObject.optString("message") + getRequestParams(call.request());
                                // Every failure branch ends in refreshTokenFailure, which resets
                                // the flag and reopens the lock.
                                handlerFailureListener(listener, 0, "TokenLoader_doAsyncRefreshToken 刷token失败");
                                refreshTokenFailure(msg);
                            }
                        } catch (Exception e) {
                            // 刷新token失败
                            String msg = "======== TokenLoader_doAsyncRefreshToken logType=" + logType + ",刷token失败 Exception " + e.getClass().getSimpleName() + e.getMessage() + getRequestParams(call.request());
                            e.printStackTrace();
                            handlerFailureListener(listener, 0, e.getMessage());
                            refreshTokenFailure(msg);
                        }
                    } else {
                        // 刷新token失败
                        handlerFailureListener(listener, 0, "TokenLoader_doAsyncRefreshToken 刷token失败 response.code() =" + response.code());
                        String msg = "======== TokenLoader_doAsyncRefreshToken logType=" + logType + ",刷token失败 response.code() = " + response.code() + getRequestParams(call.request());
                        refreshTokenFailure(msg);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // 刷新token失败
                    handlerFailureListener(listener, 0, t.getMessage());
                    String msg = "======== TokenLoader_doAsyncRefreshToken logType=" + logType + ",刷token失败" + t.getClass().getSimpleName() + t.getMessage() + getRequestParams(call.request());
                    refreshTokenFailure(msg);
                }
            });
        } else {
            listenerList.add(new WeakReference<>(listener));
        }
    }

    /**
     * Reads the token once and hands that same value to every live queued listener. Each entry,
     * including cleared references, is removed after its turn so a later refresh does not notify
     * it again. The parameter is not consulted.
     */
    private void handlerSuccessListener(ITokenListener listener) {
        String accessToken = TokenKeeper.getInstance().getTokenValueWithLock();
        TokenKeeper.getInstance().unLockToken();
        if (listenerList != null && listenerList.size() > 0) {
            for (WeakReference<ITokenListener> listenerWeakReference : listenerList) {
                ITokenListener iTokenListener = listenerWeakReference.get();
                if (iTokenListener != null) {
                    iTokenListener.onSuccess(accessToken);
                }
                listenerList.remove(listenerWeakReference);
            }
        }
    }

    /**
     * Mirrors handlerSuccessListener: every live queued listener receives the same status and
     * message, and all entries are removed.
     */
    private void handlerFailureListener(ITokenListener listener, int statusCode, String errorMsg) {
        if (listenerList != null && listenerList.size() > 0) {
            for (WeakReference<ITokenListener> listenerWeakReference : listenerList) {
                ITokenListener iTokenListener = listenerWeakReference.get();
                if (iTokenListener != null) {
                    iTokenListener.onFailure(statusCode, errorMsg);
                }
                listenerList.remove(listenerWeakReference);
            }
        }
    }


    /**
     * 同步刷新token时拦截器使用
     *
     * @param chain      拦截器链
     * @param request    原始request
     * @param callerType token调用来源
     */
    public okhttp3.Response doSyncToken(Interceptor.Chain chain, Request request, TokenCallerType callerType) throws IOException {
        // Called from an interceptor on its worker thread. The winner refreshes synchronously and
        // retries the request with a new Bearer header, while losers block on LOCK and then reuse
        // whatever token is stored.
        if (isRefreshingToken.compareAndSet(false, true)) {
            LOCK.close();
            // Only for the local-expiry caller type: another thread may have refreshed between the
            // expiry check and winning the flag, so expiry is checked again.
            if (TokenCallerType.TOKEN_CALLER_NATIVE_EXPIRED == callerType) {
                TokenKeeper tokenKeeper = TokenKeeper.getInstance();
                boolean isTokenLocalExpire = tokenKeeper.isTokenLocalExpiredWithLock();
                tokenKeeper.unLockToken();
                // 在抢到锁前，其他线程获取到了新的token。则抢到锁的线程也应该是用新的token，不需要重新获取
                if (!isTokenLocalExpire) {
                    request = request.newBuilder()
                            .header("Authorization", "Bearer " + TokenKeeper.getInstance().getTokenDetailWithLock().getAccessToken())
                            .build();
                    TokenKeeper.getInstance().unLockToken();
                    isRefreshingToken.set(false);
                    // Queued async listeners are notified on the main looper; null is passed
                    // because the helper ignores its argument.
                    new Handler(Looper.getMainLooper()).post(() -> handlerSuccessListener(null));
                    LOCK.open();
                    return chain.proceed(request);
                }
            }
            int statusCode = 0;
            String message = "";
            final String logType = getTokenCallerTypeDes(callerType);
            // 同步刷新token
            Call<String> ca = getTokenStringCall();
            if (ca != null) {
                try {
                    // execute() blocks this thread until the refresh response arrives.
                    String bodyStr = ca.execute().body();
                    JSONObject jsonObject = new JSONObject(bodyStr);
                    statusCode = jsonObject.optInt("code");
                    message = jsonObject.optString("message");
                    if (statusCode == 10000) {
                        // 刷新token成功
                        TokenInfoModel tokenInfoModel = JSON.parseObject(jsonObject.optJSONObject("data").optString("tokenInfo"), TokenInfoModel.class);
                        TokenKeeper.getInstance().setToken(tokenInfoModel);
                        Request newRequest = request.newBuilder()
                                .header("Authorization", "Bearer " + TokenKeeper.getInstance().getTokenDetailWithLock().getAccessToken())
                                .build();
                        TokenKeeper.getInstance().unLockToken();
                        // The flag is cleared and listeners are posted before LOCK opens, so
                        // waiters see the new token once they unblock.
                        isRefreshingToken.set(false);
                        // 刷新token成功，触发等待中请求
                        new Handler(Looper.getMainLooper()).post(() -> handlerSuccessListener(null));
                        LOCK.open();
                        return chain.proceed(newRequest);
                    } else {
                        // 刷新token失败
                        message = "======== TokenLoader_doSyncToken logType=" + logType + ",刷token失败，code=" + statusCode + ",Msg=" + message + getRequestParams(ca.request());
                    }
                } catch (JSONException e) {
                    // 刷新token失败
                    message = "======== TokenLoader_doSyncToken logType=" + logType + ",刷token失败，返回报文解析失败" + e.getClass().getSimpleName() + e.getMessage() + getRequestParams(ca.request());
                    e.printStackTrace();
                } catch (UnknownHostException | ConnectException ue) {
                    statusCode = 0;
                    message = "======== TokenLoader_doSyncToken logType= " + logType + ",刷token失败，" + " UnknownHostException|ConnectException " + ue.getClass().getSimpleName() + ue.getMessage() + getRequestParams(ca.request());
                    String netMessage = message;
                    new Handler(Looper.getMainLooper()).post(() -> handlerFailureListener(null, 0, netMessage));
                    isRefreshingToken.set(false);
                    LOCK.open();
                } catch (Exception e) {
                    // 刷新token失败
                    message = "======== TokenLoader_doSyncToken logType=" + logType + ",刷token失败，Exception  " + e.getClass().getSimpleName() + e.getMessage() + getRequestParams(ca.request());
                }


                // Still set only for the other failure paths. The outer call is cancelled before
                // the success path's proceed, and queued listeners get the failure on the main thread.
                if (isRefreshingToken.get()) {
                    chain.call().cancel();
                    int finalStatusCode = statusCode;
                    String finalMessage = message;
                    new Handler(Looper.getMainLooper()).post(() -> handlerFailureListener(null, finalStatusCode, finalMessage));
                    // refreshTokenFailure reports code 10002 to the data listener and reopens
                    // LOCK, releasing blocked callers.
                    refreshTokenFailure(message);
                    isRefreshingToken.set(false);
                }
            } else {
                // No call could be built: state is reset and control falls through to proceed with
                // the original request.
                isRefreshingToken.set(false);
                LOCK.open();
            }
        } else {
            // Returns true if the lock opened within 60 s and false on timeout.
            boolean success = LOCK.block(REFRESH_WAIT_TIMEOUT);
            getTokenCallerTypeDes(callerType);
            if (success) {
                String accessToken = TokenKeeper.getInstance().getTokenValueWithLock();
                TokenKeeper.getInstance().unLockToken();
                // The header is replaced with whatever token is now stored, which is the refreshed
                // one if the winner succeeded.
                request = request.newBuilder()
                        .header("Authorization", "Bearer " + accessToken)
                        .build();
                return chain.proceed(request);
            } else {
                // On timeout the outer call is cancelled and the original, unchanged request is
                // passed on.
                chain.call().cancel();
                return chain.proceed(request);
            }
        }
        // Reached after the failure paths and the null-call path, with the request still carrying
        // its original header.
        return chain.proceed(request);
    }


    /**
     * Builds a log suffix. For a POST with a FormBody holding a=1 and b=2, the loop yields
     * "a=1,b=2,", the trailing comma is deleted, and the result is "\nRequestParams:{a=1,b=2}".
     * Any other request yields the body's toString().
     */
    private String getRequestParams(Request request) {
        if (request == null) {
            return "";
        } else {
            if ("POST".equalsIgnoreCase(request.method())) {
                int index;
                StringBuilder builder = new StringBuilder();
                if (request.body() instanceof FormBody) {
                    FormBody body = ((FormBody) request.body());
                    for (index = 0; index < body.size(); index++) {
                        builder.append(body.encodedName(index) + "=" + body.encodedValue(index) + ",");
                    }

                    int len = builder.length();
                    builder.delete(len - 1, len);
                    builder.insert(0, "\nRequestParams:{");
                    builder.append("}");
                    return builder.toString();
                }
            }
            return request.body().toString();
        }
    }

    /**
     * Maps the caller type to a log label; any type not listed, such as
     * TOKEN_CALLER_NATIVE_EXPIRED, falls through to the timeout label.
     */
    private String getTokenCallerTypeDes(TokenCallerType callerType) {
        if (callerType == TokenCallerType.TOKEN_CALLER_NATIVE_UNAUTHORIZED) {
            return "(401刷Token)";
        } else if (callerType == TokenCallerType.TOKEN_CALLER_H5) {
            return "(H5刷Token)";
        } else if (callerType == TokenCallerType.TOKEN_CALLER_H5_FORCE) {
            return "(H5强制刷Token)";
        } else if (callerType == TokenCallerType.TOKEN_CALLER_RN) {
            return "(RN刷Token)";
        } else if (callerType == TokenCallerType.TOKEN_CALLER_Flutter) {
            return "(Flutter刷Token)";
        }
        return "(超时刷Token)";
    }


    /**
     * 获取TokenService
     */
    private Call<String> getTokenStringCall() {
        // Without a TokenKeeper data listener no request is built, and callers treat null as a
        // failed refresh.
        if (TokenKeeper.getInstance().getTokenDataListener() == null) {
            return null;
        }
        HttpService service = null;
        Map<String, String> headersParams = new HashMap<>();
        Map<String, String> bodyMap = new HashMap<>();
        TokenKeeper tokenKeeper = TokenKeeper.getInstance();
        // The stored model is read under the TokenKeeper lock, which unLockToken releases once the
        // refresh token has been copied into the body.
        TokenInfoModel model = tokenKeeper.getTokenDetailWithLock();

        // Current epoch milliseconds sent as the requesttime header.
        String requestTime = String.valueOf(System.currentTimeMillis());
        headersParams.put("user-agent", HttpPlatform.mParams.userAgent);
        headersParams.put("Content-Type", "application/json; charset=utf-8");
        headersParams.put("apiVersion", HttpPlatform.mParams.apiVersion);
        headersParams.put("umengChannel", HttpPlatform.mParams.umengChannel);
        headersParams.put("requesttime", requestTime);
        try {
            // The channel value is URL-encoded as UTF-8; if encoding throws, the header is simply
            // left out.
            headersParams.put("Channel", URLEncoder.encode(HttpPlatform.mParams.currentOperatorInfoWithVersion, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        headersParams.put("deviceId", HttpPlatform.mParams.deviceId);
        // 扩展body
        bodyMap.put("refreshToken", model.getRefreshToken());
        // The lock is released here, but model is still used afterwards to read the refresh URI.
        tokenKeeper.unLockToken();
        // A new HTTP client and service are built for each refresh, and the JSON is posted to the
        // stored refresh URI.
        service = ThHttp.custom().build().create(HttpService.class);
        return service.postBody(model.getRefreshUri(), JSON.toJSONString(bodyMap), headersParams);
    }

    private void refreshTokenFailure(String msg) {
        if (TokenKeeper.getInstance().getTokenDataListener() != null) {
            // Every refresh failure is reported with the fixed status 10002, with details carried
            // only in msg.
            int statusCode = 10002;
            TokenKeeper.getInstance().getTokenDataListener().refreshTokenFailure(statusCode, msg);
        }
        // Resets the shared state so the next caller can start a new refresh, and releases threads
        // blocked in doSyncToken.
        isRefreshingToken.set(false);
        LOCK.open();
    }


    /**
     * 把url添加到token的过滤名单中
     */
    public static synchronized void addTokenWhiteList(String url) {
        // static synchronized serialises concurrent additions to the shared whitelist set made
        // through this method.
        NetWorkContants.tokenWhiteSet.add(url);
    }


}
