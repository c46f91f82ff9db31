/*
 * Builds JSON event reports for a live session and posts them to a configurable endpoint through
 * Retrofit and RxJava. initReport must run first: it stores the room, user and role identity,
 * builds the OkHttp client and Retrofit service, reads a device id and registers a connectivity
 * receiver, and until then reportRetrofit only logs an error. Each reportRetrofit call wraps one
 * event into a {"reports":[...]} body and may drop it by log level and role. Otherwise it sends
 * the body after a random delay below 100 ms. Network changes seen by the inner receiver update
 * networkType and are themselves reported, and one shared instance is reached through getInstance
 * and torn down by destory.
 */
package com.baijiayun.blive.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baijiayun.blive.bean.ResponModel;
import com.baijiayun.blive.context.BLive;
import com.baijiayun.blive.context.BLiveDef;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReportManager {
    private final String TAG = "ReportAction";
    private ApiService reportBLiveService;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    private final Gson gson = new Gson();
    private Context context;
    private Disposable disposable;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Seconds used for the connect, read and write timeouts of the OkHttp client.
     */
    private final int TIME_OUT = 10;
    /**
     * Sent as the "source" field of every report.
     */
    private final int SOURCE = 11;
    private final String PLATFORM = "Android";
    /**
     * SDK version read from BLive in the constructor and sent as "version".
     */
    private String VERSION_2 = "";

    /**
     * Filled by getIMEI and sent as "deviceId".
     */
    private String deviceIMEI = "";

    /**
     * Holds room@classId once initReport has run.
     */
    private String room = "";

    private NetChangeBroadcastReceiver netChangeBroadcastReceiver;
    private static ReportManager instance;
    private String callId = "";
    private String userId = "";
    private String userNumber = "";
    private String eid = "";
    /**
     * Written into each report by wrapData, which increments it on every call, so values start at
     * 0 and rise by one per wrapped report, including reports the role filter later drops.
     */
    private int seq = 0;

    private String reportUrl = "";
    /**
     * Sent as "network" in every report; starts as "unknown" and is replaced through
     * setNetworkType.
     */
    public String networkType = "unknown";
    private Random random = new Random();
    /**
     * Set by initReport; together with roleType it decides whether ordinary reports, those with
     * extraLevel below 2, are sent.
     */
    private int logLevel;
    private int roleType;

    public ReportManager() {
        VERSION_2 = BLive.getSDKVersion();
    }

    /**
     * Synchronized so that two threads which both see a null instance in getInstance still create
     * only one reporter.
     */
    private synchronized static void createReportManager() {
        if (instance == null)
            instance = new ReportManager();
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            createReportManager();
        }
        return instance;
    }


    /**
     * Cancels every pending delayed send and unregisters the network receiver. The next
     * getInstance builds a fresh reporter, which needs initReport again.
     */
    public static void destory() {
        if (instance != null) {
            if (instance.disposable != null) {
                instance.disposable.dispose();
            }
            // disposable holds only the latest timer while disposables holds every timer, so this
            // cancels all sends still waiting.
            instance.disposables.dispose();
            // Unregisters against the context saved by initReport; when no receiver is registered
            // this does nothing.
            instance.unregisterNetChangeReceiver();
            instance = null;
        }
    }

    /**
     * 当前是啥角色
     *
     * @param roleType
     */
    public void switchRole(int roleType) {
        this.roleType = roleType;
    }


    /**
     * Sends one event report; sendTs and receiveTs are copied into the body unchanged, and an
     * extraLevel of 2 or more bypasses the role filter below.
     */
    public void reportRetrofit(String type, String action, long ts, int success, long sendTs, long receiveTs,
                               String comment, int errorCode, JsonObject options, int extraLevel) {
        if (reportBLiveService == null) {
            Log.e(TAG, "reportRetrofit: not initial");
            return;
        }
        // The body is built, and seq consumed, before the filter decides whether to send.
        JsonObject postBody = wrapData(type, action, ts, success, sendTs, receiveTs, comment, errorCode, options);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(postBody));


        // Example: with logLevel 2 and the audience role, an event with extraLevel 1 is dropped
        // while the same event with extraLevel 2 is sent; with logLevel 1 every event is sent.
        if (extraLevel < 2) {
            if (logLevel >= 2 && roleType == BLiveDef.BLiveRoleType.BLiveRoleAudience.getType()) {
                return; //普通数据，只有老师或助教才上报
            }
        }

        // Delay of 0 to 99 ms before the request, so reports fired at the same moment go out at
        // slightly different times.
        int delayMs = random.nextInt(100);
        Log.i("bLiveAction", "random delayMs: " + delayMs);
        // The tick is delivered on the main thread, then the request runs on the io scheduler and
        // dealRes or dealError run on the main thread.
        disposable = Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                            reportBLiveService.getBLiveReportRes(body)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(this::dealRes, this::dealError);
                        }
                );
        disposables.add(disposable);
    }

    /**
     * Must run before any report, since it sets every identity field placed in reports and builds
     * the network stack. An empty room becomes today's date as yyyyMMdd and an empty userId the
     * current time as yyyyMMddHHmmss; a null for either throws because isEmpty is called on it.
     * The stored room is room@classId, so "r1" and "c9" give "r1@c9".
     */
    public void initReport(String room, String classId, String userId, String nickName, int role, String reportUrl, int level, Context context) {
        Date day = new Date(System.currentTimeMillis());

        SimpleDateFormat matterSpecificTxt = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat matterSpecificNames = new SimpleDateFormat("yyyyMMddHHmmss");
        if (room.isEmpty()) {
            room = matterSpecificTxt.format(day);
        }
        if (userId.isEmpty()) {
            userId = matterSpecificNames.format(day);
        }
        this.room = room + "@" + classId;
        this.userId = userId;
        this.roleType = role;
        this.reportUrl = reportUrl;
        this.logLevel = level;
        this.userNumber = nickName;
        Log.d(TAG, "startReport: " +
                " url: " + reportUrl +
                " level: " + level +
                " userId: " + userId +
                " userNumber: " + nickName);
        this.context = context;
        // initOkHttp must precede initRetrofit, which passes okHttpClient to the Retrofit builder,
        // and context must be stored before registerNetChangeReceiver uses it.
        initOkHttp();
        initRetrofit();
        getIMEI(context);
        registerNetChangeReceiver();
    }

    /**
     * An empty callId is ignored and the previous value, initially empty, stays in reports; a null
     * one throws.
     */
    public void setCallId(String callId) {
        if (!callId.isEmpty()) {
            this.callId = callId;
        }
    }

    public String getUserId() {
        return userId;
    }

    private void dealError(Throwable throwable) {
        Log.e(TAG, "report throw error: " + throwable.getMessage());
    }

    /**
     * Only logs the outcome; a failed report is not retried.
     */
    private void dealRes(ResponModel responModel) {
        if (responModel.isSuccess()) {
            Log.d(TAG, "report response success code: " + responModel.getCode());
        } else {
            Log.d(TAG, "report response error code: " + responModel.getCode() +
                    " data: " + responModel.getData() + " msg: " + responModel.getData());
        }

    }

    private void initOkHttp() {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS);//设置写入超时时间
        okHttpClient = mBuilder.build();
    }

    /**
     * reportUrl becomes the base URL; Retrofit's builder throws if it is not a valid HTTP URL or
     * its path does not end in "/", so a bad reportUrl makes initReport fail here.
     */
    private void initRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(reportUrl)//设置头域
                .addConverterFactory(GsonConverterFactory.create())//设置json解析库
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofit = builder.client(okHttpClient).build();//设置okhttp客户端
        reportBLiveService = retrofit.create(ApiService.class);
    }

    /**
     * An empty reason asks ConnectivityManager for the active network's type name and keeps the
     * previous networkType when there is none; any other reason is stored as is. Either way a
     * networkChange report follows with extraLevel 2, so the role filter never drops it, and ts is
     * used for all three timestamps. It reads the context field, so it needs initReport first.
     */
    private void setNetworkType(String reason) {
        long ts = System.currentTimeMillis();
        if (reason.isEmpty()) {
            //获取当前网络状态，4G 或 wifi等
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mgr.getActiveNetworkInfo();
            if (netInfo != null) {
                networkType = netInfo.getTypeName();
            }
        } else {
            this.networkType = reason;
        }

        reportRetrofit("action", "networkChange", ts, 1, ts, ts, "", 200, new JsonObject(), 2);
        Log.i(TAG, "setNetworkType: " + networkType);
    }

    /**
     * Below Lollipop the id comes from getDeviceId; otherwise getImei is called by reflection, and
     * any exception from the lookup or the call, such as a missing method on older releases, falls
     * back to Settings.Secure.ANDROID_ID.
     */
    private void getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            deviceIMEI = tm.getDeviceId();
            Log.i(TAG, "telephonyManager getIMEI: " + deviceIMEI);
        } else {
            try {
                Method method = tm.getClass().getMethod("getImei");
                deviceIMEI = (String) method.invoke(tm);
                Log.i(TAG, "telephonyManager reflect getIMEI: " + deviceIMEI);
            } catch (Exception e) {
                Log.e(TAG, "telephonyManager throw: " + e.getMessage());
                deviceIMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.i(TAG, "ANDROID_ID getIMEI: " + deviceIMEI);
            }
        }
    }


    /**
     * Wraps one event as {"reports":[pack]}, where the pack holds the stored identity, device and
     * network fields plus the arguments. Each call makes a fresh random UUID for eid, also kept in
     * the eid field. A JsonIOException is logged and the object is returned as built so far, which
     * lacks the reports array if the failure came before the last step.
     */
    private JsonObject wrapData(String type, String action, long timestamp, int success, long sendTs,
                                long receiveTs, String comment, int errorCode, JsonObject options) {
        JsonObject object = new JsonObject();
        JsonArray array = new JsonArray();
        try {
            JsonObject pack = new JsonObject();
            pack.addProperty("type", type);
            pack.addProperty("source", SOURCE);
            pack.addProperty("room", room);
            pack.addProperty("callId", callId);
            pack.addProperty("userId", userId);
            pack.addProperty("ts", timestamp);
            pack.addProperty("action", action);
            pack.addProperty("sendTs", sendTs); //发送的时间戳
            pack.addProperty("receiveTs", receiveTs); //收到响应的时间戳
            pack.addProperty("success", success);
            eid = UUID.randomUUID().toString();
            pack.addProperty("eid", eid);
            pack.addProperty("userNum", userNumber);
            pack.addProperty("seq", seq++); //序号
            pack.addProperty("platform", PLATFORM);
            pack.addProperty("deviceId", deviceIMEI);
            pack.addProperty("version", VERSION_2);
            pack.addProperty("network", networkType); //当前网络状态，4G 或 wifi
            pack.addProperty("comment", comment);
            pack.addProperty("errorCode", errorCode);
            pack.add("options", options);
            array.add(pack);
            object.add("reports", array);
        } catch (JsonIOException e) {
            e.printStackTrace();
            Log.d(TAG, "error: " + e.getMessage());
        }
        Log.d(TAG, "wrap: " + object.toString());
        return object;
    }

    /**
     * The null check keeps a repeated initReport from registering a second receiver.
     */
    protected void registerNetChangeReceiver() {
        if (netChangeBroadcastReceiver == null) {
            netChangeBroadcastReceiver = new NetChangeBroadcastReceiver();
            IntentFilter intent = new IntentFilter();
            intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(netChangeBroadcastReceiver, intent);
        }
    }

    protected void unregisterNetChangeReceiver() {
        if (netChangeBroadcastReceiver != null) {
            context.unregisterReceiver(netChangeBroadcastReceiver);
            netChangeBroadcastReceiver = null;
        }
    }

    /**
     * Maps the active network to a label and passes it to setNetworkType, which reports the
     * change: listed mobile subtypes become 2G, 3G or 4G, Wi-Fi becomes "wifi", and anything else
     * becomes "unknown". When no network is active, nothing is updated or reported. The labels are
     * never empty, so setNetworkType's own query branch is never taken from here.
     */
    class NetChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int netType = networkInfo.getType();
                switch (netType) {
                    case ConnectivityManager.TYPE_MOBILE: {
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS://联通2g
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_CDMA://电信2g
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_EDGE: {//移动2g
                                setNetworkType("2G");
                            }
                            break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0://电信3g
                            case TelephonyManager.NETWORK_TYPE_UMTS://联通3g
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSPAP: {
                                setNetworkType("3G");
                            }
                            break;
                            case TelephonyManager.NETWORK_TYPE_LTE: {//电信4g
                                setNetworkType("4G");
                            }
                            break;
                            // Any mobile subtype not listed above is reported as unknown.
                            default: {
                                setNetworkType("unknown");
                            }
                            break;
                        }
                    }
                    break;
                    case ConnectivityManager.TYPE_WIFI: {
                        setNetworkType("wifi");
                    }
                    break;
                    default: {
                        setNetworkType("unknown");
                    }
                    break;
                }
                Log.i(TAG, "NetChangeBroadcastReceiver onReceive: " + netType);
            }
        }
    }
}
