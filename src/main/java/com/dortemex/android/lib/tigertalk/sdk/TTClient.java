/*
 * Holds the process-wide state of the chat SDK and the signed HTTP calls built on it. init stores
 * the context, key, device number and options, and hooks network changes so the socket reconnects
 * once a token exists. setHost is the only caller of initHttpClient, which installs the shared
 * EasyConfig. login signs its fields, posts them, stores the returned token in the shared header
 * and opens the socket with the same fields URL-encoded. getLoseMsg and logout reuse the stored
 * username, device number and key, so they rely on init and login having run first.
 */
package com.dortemex.android.lib.tigertalk.sdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.JsonSyntaxException;
import com.dortemex.android.lib.tigertalk.api.LogoutApi;
import com.dortemex.android.lib.tigertalk.chat.TTChatManager;
import com.dortemex.android.lib.tigertalk.constants.TTConstants;
import com.dortemex.android.lib.tigertalk.constants.TTURLConstants;
import com.dortemex.android.lib.tigertalk.http.EasyConfig;
import com.dortemex.android.lib.tigertalk.http.EasyHttp;
import com.dortemex.android.lib.tigertalk.http.config.IRequestHandler;
import com.dortemex.android.lib.tigertalk.http.exception.DataException;
import com.dortemex.android.lib.tigertalk.http.exception.HttpException;
import com.dortemex.android.lib.tigertalk.http.listener.OnHttpListener;
import com.dortemex.android.lib.tigertalk.http.request.GetRequest;
import com.dortemex.android.lib.tigertalk.http.request.HttpRequest;
import com.dortemex.android.lib.tigertalk.http.request.PostRequest;
import com.dortemex.android.lib.tigertalk.sdk.model.TTApiRes;
import com.dortemex.android.lib.tigertalk.sdk.model.TTLoginResult;
import com.dortemex.android.lib.tigertalk.socket.TTNetworkChangeReceiver;
import com.dortemex.android.lib.tigertalk.socket.TTSocketManager;
import com.dortemex.android.lib.tigertalk.util.TTJsonUtil;
import com.dortemex.android.lib.tigertalk.util.TTLog;
import com.dortemex.android.lib.tigertalk.util.TTStringUtil;
import com.dortemex.android.lib.tigertalk.util.TTXXTEA;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.socket.client.Socket;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 用于初始化调用SDK
 */

public class TTClient implements LifecycleOwner {

    /**
     * HOST
     */
    public enum HOST {
        /**
         * setHost maps a string spelled exactly like one of these constants onto it; any other
         * string falls back to RELEASE.
         */
        RELEASE,
        WORK,
        MASTER,
        TEST,
    }

    /**
     * Returned by getLifecycle; no code in this class moves it to another state.
     */
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

    // 单例TTClient
    private static volatile TTClient instance;
    // TTChatManager，用于聊天相关管理
    private TTChatManager mChatManager;
    /**
     * Set by init and handed out by getContext; it is null until init runs.
     */
    private Context mContext;
    // deviceId
    private String mDeviceId;
    // sdkKey
    private String mSdkKey;
    /**
     * Set by init; initHttpClient turns on request logging only when this is non-null and isDebug
     * is true, so calling setHost before init leaves logging off.
     */
    private TTSDKOptions mTTSDKOptions;
    // host，默认是RELEASE
    private HOST mHost = HOST.RELEASE;

    // 登录成功后获取的token
    private String mAccessToken;
    /**
     * Set at the start of login, before the server answers, so it holds the last attempted
     * username even when that login fails; getLoseMsg and logout send it as imAccNo.
     */
    private String mUsername;

    /**
     * Private so that getInstance is the only way to obtain a client.
     */
    private TTClient() {
    }

    /**
     * Rebuilds the global EasyConfig from a fresh OkHttpClient with a fixed server and headers;
     * the authorization header takes mAccessToken as it is at this moment, which is null before
     * login, and login later replaces it through addHeader.
     */
    private void initHttpClient() {
        EasyConfig.with(new OkHttpClient())
                // 是否打印日志
                .setLogEnabled(mTTSDKOptions != null && mTTSDKOptions.isDebug())
                // 设置日志的Tag
                .setLogTag("TigerTalk")
                // 设置服务器地址
                .setServer(TTURLConstants.SERVER_HOST)
                // 设置请求头
                .addHeader("auth-type", "im_tigertalk")
                .addHeader("authorization",mAccessToken)
                .addHeader("orion_swimlane","tigertalk")
                // 设置请求处理策略
                .setHandler(new IRequestHandler() {
                    // Turns a raw OkHttp response into the type the listener asks for: the
                    // response itself, the body text, or an object parsed from JSON through
                    // TTJsonUtil.
                    @Override
                    public Object requestSucceed(HttpRequest<?> request, Response response, Type type) throws Exception {

                        // 特殊处理返回参数类型为 OkHttp 的 Response
                        if (Response.class == type) {
                            // Returned as is, so the body is left unread for the listener.
                            return response;
                        }

                        Object result = null;
                        try {
                            // A response without a body leaves result null, which the check below
                            // reports as a DataException.
                            if (response.body() != null) {
                                // 如果这个类型是字符串
                                if (String.class == type) {
                                    // An OkHttp body can be read only once, so each branch calls
                                    // string() a single time.
                                    result = response.body().string();
                                } else {
                                    // 按照 Json 进行解析
                                    result = TTJsonUtil.deserialize(response.body().string(), type);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            // json解析异常视为数据异常，使用DataException包裹e
                            throw new DataException("数据解析异常，请重试", e);
                        }

                        // Also covers a body that deserializes to null, not only a missing body.
                        if (result == null) {
                            // 如果为空就认为是解析失败，抛出数据异常
                            throw new DataException("解析数据为空，请重试");
                        }

                        return result;
                    }

                    // Every failure reaches the listener as an HttpException that keeps the
                    // original message and cause.
                    @Override
                    public Exception requestFail(HttpRequest<?> request, Exception e) {
                        // 统一包装为HttpException
                        return new HttpException(e.getMessage(), e);
                    }
                })
                // 启用配置
                .into();
    }

    /**
     * 双重检查单例
     *
     * @return TTClient
     */
    public static TTClient getInstance() {
        // The first check runs without the lock so that calls after creation skip it; volatile on
        // instance makes the constructed object visible to other threads.
        if (instance == null) {
            synchronized (TTClient.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new TTClient();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法
     *
     * @param context  上下文
     * @param sdkKey   appKey
     * @param deviceNo 设备号
     */
    public void init(Context context, String sdkKey, String deviceNo) {
        // Uses a fresh TTSDKOptions, so the options take their default values.
        init(context, sdkKey, deviceNo, new TTSDKOptions());
    }

    /**
     * 初始化方法
     *
     * @param context        上下文
     * @param sdkKey         appKey
     * @param deviceNo       设备号
     * @param ttSDKOptions TTOptions配置项
     */
    public void init(Context context, String sdkKey, String deviceNo, TTSDKOptions ttSDKOptions) {
        // Each call overwrites the values from an earlier init.
        mContext = context;
        mSdkKey = sdkKey;
        mDeviceId = deviceNo;
        mTTSDKOptions = ttSDKOptions;
        // 注册网络监听
        TTNetworkChangeReceiver.registerReceiver(context);
        // 添加接口回调（自己实现NetStateChangeObserver）
        TTNetworkChangeReceiver.registerObserver(new TTNetworkChangeReceiver.NetStateChangeObserver() {
            @Override
            public void onDisconnect() {
                // A disconnect is only logged; the socket is not closed here.
                TTLog.i("TigerTalk", "onDisconnect");
            }

            @Override
            public void onMobileConnect() {
                TTLog.i("TigerTalk", "onMobileConnect");
                // Reconnects only after a login has stored a token, since the socket's query
                // string, built in login, carries that token.
                if (!TextUtils.isEmpty(mAccessToken))
                    TTSocketManager.getInstance().getSocket().connect();
            }

            @Override
            public void onWifiConnect() {
                TTLog.i("TigerTalk", "onWifiConnect");
                // Same rule as for mobile connections.
                if (!TextUtils.isEmpty(mAccessToken))
                    TTSocketManager.getInstance().getSocket().connect();
            }
        });
    }

    /**
     * Replaces the key used by later signed requests without touching the device number or
     * options.
     */
    public void setSdkKey(String sdkKey) {
        mSdkKey = sdkKey;
    }

    /*------------------------------补偿消息 Request--------------------------------*/
    public void getLoseMsg(FragmentActivity activity, long startMsgId, long endMsgId, final OnHttpListener l) {

        // 参数集合
        TreeMap<String, Object> treeMap = new TreeMap<>(new Comparator<String>() {
            // Plain natural string order, the same as TreeMap's default, so the entries are walked
            // alphabetically when the sign string is built.
            @Override
            public int compare(String obj1, String obj2) {

                return obj1.compareTo(obj2);
            }
        });

        // 请求的url地址
        StringBuilder sb = new StringBuilder();

        // All three come from init and login; before any login imAccNo is null.
        String imAccNo = mUsername;
        String deviceNo = mDeviceId;
        String appKey = mSdkKey;

        // One timestamp serves both the sign and the URL, so the two carry the same value.
        long timeStamp = System.currentTimeMillis();

        treeMap.put("imAccNo", imAccNo);
        treeMap.put("deviceNo", deviceNo);
        treeMap.put("appKey", appKey);
        treeMap.put("timestamp", timeStamp);
        treeMap.put("startMsgId", startMsgId);
        treeMap.put("endMsgId", endMsgId);

        // The map iterates in key order, here appKey, deviceNo, endMsgId, imAccNo, startMsgId,
        // timestamp, whatever order the entries were put in.
        String signEncryptBefore = TTStringUtil.mapToQuery(treeMap);
        Log.i("TigerTalk", "decrypt signEncryptBefore：" + signEncryptBefore);
        String signEncryptAfter = TTXXTEA.encryptToBase64String(signEncryptBefore, TTConstants.getSIGN_KEY());
        Log.i("TigerTalk", "decrypt signEncryptAfter：" + signEncryptAfter);
        // The sign goes in only when encryption returned a value, and it is added after the string
        // was built, so it never signs itself.
        if (signEncryptAfter != null) {
            treeMap.put("sign", signEncryptAfter);
        }

        try {
            // The URL repeats the map's values by hand in its own order; imAccNo, deviceNo and
            // sign are URL-encoded, while appKey and the numbers are appended as they are.
            sb.append("/crm-tigertalk-core-api/api/message/loseMsg")
                    .append("?")
                    .append("imAccNo=")
                    .append(URLEncoder.encode(imAccNo, "UTF-8"))
                    .append("&")
                    .append("deviceNo=")
                    .append(URLEncoder.encode(deviceNo, "UTF-8"))
                    .append("&")
                    .append("appKey=")
                    .append(appKey)
                    .append("&")
                    .append("timestamp=")
                    .append(timeStamp)
                    .append("&")
                    .append("startMsgId=")
                    .append(startMsgId)
                    .append("&")
                    .append("endMsgId=")
                    .append(endMsgId)
                    .append("&")
                    .append("sign=")
                    .append(URLEncoder.encode(String.valueOf(signEncryptAfter), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new RuntimeException(e);
        }

        // 请求
        GetRequest request = EasyHttp.get(activity)
                .api(sb.toString());
        // How the body is parsed follows the listener's generic type through requestSucceed.
        request.request(l);
    }

    /*------------------------------登录 Request--------------------------------*/

    public void login(FragmentActivity activity, final String username, String password, final TTCallBack callBack) {

        this.mUsername = username;

        // 参数集合
        TreeMap<String, Object> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {

                return obj1.compareTo(obj2);
            }
        });

        // Unlike getLoseMsg, the password is one of the signed fields.
        treeMap.put("appKey", mSdkKey);
        treeMap.put("deviceNo", mDeviceId);
        treeMap.put("imAccNo", username);
        treeMap.put("password", password);
        treeMap.put("timestamp", System.currentTimeMillis());

        // Built from the raw values, before the sign is added to the map.
        final String signEncryptBefore = TTStringUtil.mapToQuery(treeMap);
        // 签名用原值，socket的query用URL编码后的值
        final TreeMap<String, Object> socketQuery = new TreeMap<>();
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            // Only the values are encoded, not the keys: a numeric timestamp stays unchanged,
            // while a username containing a space gets %20 in the socket query.
            socketQuery.put(entry.getKey(), Uri.encode(String.valueOf(entry.getValue())));
        }
        String signEncryptAfter = TTXXTEA.encryptToBase64String(signEncryptBefore, TTConstants.getSIGN_KEY());
        Log.i("TigerTalk", "decrypt signEncryptAfter：" + signEncryptAfter);
        if (signEncryptAfter != null) {
            treeMap.put("sign", signEncryptAfter);
        }

        // The JSON body carries the sign, but the socket query built from socketQuery never gets
        // one.
        PostRequest postRequest = EasyHttp.post(activity)
                .api("/crm-tigertalk-core-api/api/user/login");
        postRequest.json(treeMap)
                .request(new OnHttpListener<TTApiRes<TTLoginResult>>() {
                    @Override
                    public void onSucceed(TTApiRes<TTLoginResult> result) {
                        Log.i("TigerTalk", "onSucceed");

                        // Success needs a result, a successful flag, data and a non-empty token;
                        // if any is missing the caller gets code 10002.
                        if (result != null && result.isSuccessful() && result.getData() != null && !TextUtils.isEmpty(result.getData().getAccessToken())) {

                            mAccessToken = result.getData().getAccessToken();

                            // Updates the header on the existing EasyConfig, so later requests
                            // carry the token without rerunning initHttpClient.
                            EasyConfig.getInstance().addHeader("authorization", mAccessToken);
                            // 回调登录成功
                            try {
                                // The socket query holds the same encoded fields as the login
                                // request, plus the encoded token and userAgent=android.
                                TTSocketManager.getInstance().socket(TTStringUtil.mapToQuery(socketQuery) + "&accessToken=" + Uri.encode(mAccessToken)+"&userAgent=android");
                                // Logged in once the socket is connected: the chat sends its first message
                                // right after, and TTChatManager drops what is sent before the connection.
                                if (callBack != null) {
                                    // Ensures the callback fires once: whichever comes first, the
                                    // connect or a connect error reported after retries stop,
                                    // wins, and the other is ignored.
                                    final AtomicBoolean reported = new AtomicBoolean(false);
                                    TTSocketManager.getInstance().getSocket().once(Socket.EVENT_CONNECT, args -> {
                                        if (reported.compareAndSet(false, true)) {
                                            callBack.onSuccess();
                                        }
                                    });
                                    // TTSocketManager retries a failed connect: the login fails once it stops.
                                    TTSocketManager.getInstance().getSocket().on(Socket.EVENT_CONNECT_ERROR, args -> {
                                        // This listener is registered with on, so it stays after
                                        // login and hears later connect errors too; the flag keeps
                                        // it from reporting after the first result.
                                        if (!TTSocketManager.getInstance().isRetryingConnect() && reported.compareAndSet(false, true)) {
                                            // The message is the first event argument as text, or
                                            // empty when the event has none.
                                            callBack.onError(10001, args.length > 0 ? String.valueOf(args[0]) : "");
                                        }
                                    });
                                }
                            } catch (URISyntaxException e) {
                                // A malformed socket URL is reported with code 10001, the same
                                // code as a final connect error.
                                e.printStackTrace();
                                Log.i("TigerTalk", "URISyntaxException：" + e);
                                if (callBack != null) {
                                    callBack.onError(10001, e.getMessage());
                                }
                            }
                        } else {
                            // 回调登录失败
                            if (callBack != null) {
                                // Code 10002: the server answered but gave no usable token.
                                callBack.onError(10002, "");
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.i("TigerTalk", "onFail：" + e);
                        // 回调登录错误
                        if (callBack != null) {
                            // Code 10003: the HTTP request itself failed; the message comes from
                            // the HttpException built in requestFail.
                            callBack.onError(10003, e.getMessage());
                        }
                    }
                });
    }

    /**
     * 注销接口，此接口并不会注销socket
     *
     * @param activity 上下文
     */
    public void logout(FragmentActivity activity) {

        TreeMap<String, Object> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {

                return obj1.compareTo(obj2);
            }
        });

        // Signs with the last username passed to login; the stored token and username are not
        // cleared afterwards.
        treeMap.put("appKey", mSdkKey);
        treeMap.put("deviceNo", mDeviceId);
        treeMap.put("imAccNo", mUsername);
        treeMap.put("timestamp", System.currentTimeMillis());

        String signEncryptBefore = TTStringUtil.mapToQuery(treeMap);
        Log.i("TigerTalk", "decrypt signEncryptBefore：" + signEncryptBefore);
        String signEncryptAfter = TTXXTEA.encryptToBase64String(signEncryptBefore, TTConstants.getSIGN_KEY());
        Log.i("TigerTalk", "decrypt signEncryptAfter：" + signEncryptAfter);
        treeMap.put("sign", signEncryptAfter);

        PostRequest postRequest = EasyHttp.post(activity)
                .api(new LogoutApi(mAccessToken));
        postRequest.json(treeMap)
                .request(new OnHttpListener<TTApiRes<String>>() {
                    @Override
                    public void onSucceed(TTApiRes<String> result) {
                        // The caller gets no callback from logout; the outcome only reaches the
                        // log.
                        Log.i("TigerTalk", "onSucceed：" + TTJsonUtil.serialize(result));

                        if (result != null) {
                            result.isSuccessful();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.i("TigerTalk", "onFail：" + e);
                    }
                });
    }

    /**
     * 获取TTChatManager
     *
     * @return TTChatManager
     */
    public TTChatManager chatManager() {
        // Created lazily with the same double check as getInstance, locking on the class.
        if (mChatManager == null) {
            synchronized (TTClient.class) {
                if (mChatManager == null) {
                    mChatManager = new TTChatManager();
                }
            }
        }
        return mChatManager;
    }

    /**
     * 根据传入的参数配置host，代表指定的环境
     *
     * @param env host参数的字符串
     */
    public void setHost(String env) {
        // A null env throws a NullPointerException here, because a switch on a String calls its
        // hashCode; matching is case-sensitive, so "test" selects RELEASE.
        switch (env) {
            case "RELEASE":
                mHost = HOST.RELEASE;
                break;
            case "WORK":
                mHost = HOST.WORK;
                break;
            case "MASTER":
                mHost = HOST.MASTER;
                break;
            case "TEST":
                mHost = HOST.TEST;
                break;
            default:
                mHost = HOST.RELEASE;
                break;
        }

        // 初始化httpClient
        initHttpClient();
    }

    /**
     * Reports the environment chosen by setHost, which is RELEASE until setHost is called.
     */
    public HOST getHost() {
        return mHost;
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * The device number given to init, which is also signed into every request.
     */
    public String getmDeviceId() {
        return mDeviceId;
    }

    public String getmSdkKey() {
        return mSdkKey;
    }

    /**
     * Null until a login succeeds; the network observer tests it to decide whether to reconnect.
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public Lifecycle getLifecycle() {

        return mLifecycle;
    }

    // 当前会话UID
    public String getCurrentUser() {
        // Same value as getUsername: the last username passed to login.
        return mUsername;
    }

    public Context getContext() {
        return mContext;
    }
}
