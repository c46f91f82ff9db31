/*
 * Keeps the payment SDK's settings in static fields that the nested Builder writes and the static
 * getters read, and runs one-time startup when getInstance is first called. The setters must come
 * before Build, because the private constructor reads context, MerCode and TermCode only once.
 * That constructor first checks canRun. If the check passes and a context is set, it initialises
 * the device, metadata and preference helpers, schedules a job, builds PosPayInit and creates the
 * Bluetooth client. It then fetches configs and starts the monitor upload polling. Setters called
 * after Build still change what the getters return, but the startup work does not run again.
 */
package com.dortemex.mpos.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;

import com.valbedor.mobilepayment.utils.Utils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.dortemex.mpos.BuildConfig;
import com.dortemex.mpos.charge.pos.PosPayInit;
import com.dortemex.mpos.charge.pos.utils.GetConfigs;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.monitor.WLRequestParams;
import com.dortemex.mpos.service.X5JobSchedulerProxy;
import com.dortemex.mpos.service.pollingservice.DataPollingServiceFactory;
import com.dortemex.mpos.service.pollingservice.PollingService;
import com.dortemex.mpos.service.pollingservice.WLPollingService;
import com.dortemex.mpos.utils.MetaLoader;
import com.dortemex.mpos.utils.WLAppData;
import com.dortemex.mpos.utils.WLDevice;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLMD5andKL;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class PayInit {
    public static final String TAG = "mpos";
    public static final String VersionCode = BuildConfig.VERSION_NAME;
    private static final int CH_HW_COST = 1;
    // 调起支付的Activity
    private static WeakReference<Activity> currentActRef;
    /**
     * Set by Builder.setContext. It is used by the constructor and by the first
     * getBluetToothClient call, and the constructor skips all device setup when it is null.
     */
    private static Context context;
    //tph5支付sdkId
    private static String sdkId = "tuhu.paysdk.h5act";
    /**
     * The four payment-method flags start as true, and only the Builder setters turn them off.
     */
    private static boolean supportUnPay = true;
    private static boolean supportWxPay = true;
    private static boolean supportYiPay = true;
    private static boolean supportAliPay = true;
    private static String TermCode;//设备号
    private static String MerCode;
    private static String AppVersion;
    private static String AppName;
    private static int channelType;
    private static boolean isOnline;
    private static int offlineType;
    private static boolean isXLSupport;
    private static boolean hasConfigHwScan;
    /**
     * Stays false until the constructor runs, so isCanRun reports false before the first
     * getInstance or Build.
     */
    private static boolean canRun;
    private static String packageName;

    //request参数  支付渠道请求的url
    private static String cashier_base_url;
    //打点用trackId
    private static String TRACK_ID;
    //UUID、设备信息
    private static String uuid;

    /**
     * The constructor compares this value with the MD5 of the Base64-decoded BuildConfig.CT to
     * decide canRun.
     */
    private String secret = "d6deb3920f9dc3766bc6e2d65a80f57a";

    private static PayInit instance;
    /**
     * Created once by getBluetToothClient with whatever context holds at that moment. A later
     * setContext does not replace it.
     */
    private static BluetoothClient mClient;

    /**
     * Runs on each polling tick. It posts only while the "open_monitor" preference is true
     * (default true) and WLRequestParams.data holds entries. An empty queue just waits for the
     * next tick.
     */
    private Runnable uploadService = new Runnable() {
        @Override
        public void run() {
            boolean isOpen = WLSharedPreferencesMgr.getBoolean("open_monitor", true);
            if (isOpen && WLRequestParams.data != null && WLRequestParams.data.size() > 0) {
                AccountSender.postAccounts();
            } else if (!isOpen) {
                // When monitoring is switched off, the task stops its own polling, and nothing in
                // this class restarts it.
                pollingService.endPolling(uploadService);
            }
        }
    };


    private PollingService pollingService;


    /**
     * Runs once, from getInstance.
     */
    private PayInit() {
        // Everything below depends on this check. If it fails, the constructor returns with
        // pollingService left null and nothing initialised, and the singleton is still stored, so
        // later Build calls do not retry.
        canRun = secret.equals(WLMD5andKL.MD5(new String(android.util.Base64.decode(BuildConfig.CT, Base64.DEFAULT))));

        if (!canRun) {
            return;
        }

        // Without a context, device, POS and Bluetooth setup are skipped, but the configs and
        // polling below still start.
        if (context != null) {
            uuid = WLDevice.getUniquePsuedoID();
            MetaLoader.init(context);
            WLDevice.init(context);
            // Preferences are initialised before polling starts because uploadService reads the
            // "open_monitor" flag from them.
            WLSharedPreferencesMgr.init(context, "tuhu_pay_list");

            // A failure while scheduling does not stop startup. A SecurityException is logged, and
            // any other exception is dropped.
            try {
                Bundle myExtrasBundle = new Bundle();
                X5JobSchedulerProxy.scheduleJob(context, myExtrasBundle);
            } catch (Exception e) {
                if (e instanceof SecurityException) {
                    WLLog.e("wanglei", e.getMessage());
                }
            }

            // Uses the MerCode and TermCode set on the Builder before Build, and passes false for
            // XL POS support.
            new PosPayInit
                    .Builder()
                    .setContext(context)
                    .setMerCode(MerCode)
                    .setTermCode(TermCode)
                    .isSupportXLPos(false)
                    .Build();
            // Creates the shared Bluetooth client now, with the context just set. The return value
            // is not needed here.
            getBluetToothClient();

        }

        GetConfigs.getConfigs();
        // Queued monitor data is posted every 30 s (uploadService) while the SDK runs.
        pollingService = DataPollingServiceFactory.getINSTANCE().creatService(WLPollingService.class, "upload_posts");
        pollingService.startPolling(uploadService, 30 * 1000);
    }

    public static boolean getHasConfigHwScan() {
        return hasConfigHwScan;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getTrackId() {
        return TRACK_ID;
    }

    /**
     * BridgeWebChromeClient reports this URL as the failing URL when a page with an error title
     * has no original URL.
     */
    public static void setCashier_base_url(String cashier_base_url) {
        PayInit.cashier_base_url = cashier_base_url;
    }

    public static String getUuid() {
        return uuid;
    }

    public static String getCashier_base_url() {
        return cashier_base_url;
    }

    /**
     * Unlike most settings, the track id can be changed outside the Builder at any time.
     */
    public static void setTrackId(String trackId) {
        PayInit.TRACK_ID = trackId;
    }

    public static int getChHwCost() {
        return CH_HW_COST;
    }

    public static boolean isSupportUnPay() {
        return supportUnPay;
    }

    public static boolean isSupportWxPay() {
        return supportWxPay;
    }

    public static boolean isSupportYiPay() {
        return supportYiPay;
    }

    public static boolean isSupportAliPay() {
        return supportAliPay;
    }

    public static boolean isCanRun() {
        return canRun;
    }

    public static String getAppName() {
        return AppName;
    }

    public static int getChannelType() {
        return channelType;
    }

    public static String getAppVersion() {
        return AppVersion;
    }

    public static String getSdkId() {
        return sdkId;
    }

    public static boolean isIsOnline() {
        return isOnline;
    }

    public static int getOfflineType() {
        return offlineType;
    }



    /**
     * @Description :获取调起支付的Activity
     */
    public static Activity getCurrentAct() {
        // Throws NullPointerException with this message if setCurrentAct was never called; null
        // once that activity has been collected.
        return Objects.requireNonNull(currentActRef, "currentAct参数为空！").get();
    }

    public static String getVersionCode() {
        return VersionCode;
    }

    /**
     * @param currentAct : 调起支付的Activity
     * @Description : 设置当前activity
     */
    public static void setCurrentAct(Activity currentAct) {
        // A weak reference, so the SDK does not keep the Activity alive. Each call replaces the
        // previous one.
        PayInit.currentActRef = new WeakReference<>(currentAct);
    }

    /**
     * Double-checked locking on PayInit.class, so only the first caller runs the constructor.
     * Every later call returns the same instance, whatever the Builder holds then.
     */
    public static PayInit getInstance() {
        if (instance == null) {
            //如果instance为null。同步
            synchronized (PayInit.class) {
                if (instance == null) {
                    instance = new PayInit();
                }
            }
        }
        return instance;
    }

    /**
     * @Description:获取bluetoothClient
     */
    public static BluetoothClient getBluetToothClient() {
        // Same double-checked pattern, locked on BluetoothClient.class, so only one client is ever
        // stored.
        if (mClient == null) {
            synchronized (BluetoothClient.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(context);
                }
            }
        }
        return mClient;
    }


    /**
     * @Description:动态禁止系统字体
     */
    public static final Resources banSysFonts(Resources res) {
        // A null Resources is returned as is.
        if (res != null) {
            // Only fontScale is reset to the default. The change is applied in place, and the
            // same Resources object is returned.
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration newConfig = res.getConfiguration();
                newConfig.fontScale = 1;//设置默认
                // Applies the changed configuration in place with the current display metrics, so
                // text ignores the system font size.
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }


    /**
     * Each setter writes straight into PayInit's static fields, so a value applies even without
     * Build, and setters can be chained in any order before Build.
     */
    public static class Builder {

        public Builder setHasConfigHwScan(boolean hasConfigHwScan) {
            PayInit.hasConfigHwScan = hasConfigHwScan;
            return this;
        }

        public Builder setSupportXLPos(boolean isSupport) {
            PayInit.isXLSupport = isSupport;
            return this;
        }

        public Builder setMerCode(String MerCode) {
            PayInit.MerCode = MerCode;
            return this;
        }

        public Builder setTermCode(String termCode) {
            PayInit.TermCode = termCode;
            return this;
        }

        public Builder setSdkId(String sdkId) {
            PayInit.sdkId = sdkId;
            return this;
        }

        public Builder setSupportUnion(boolean isSupport) {
            supportUnPay = isSupport;
            return this;
        }

        public Builder setSupportWechat(boolean isSupport) {
            supportWxPay = isSupport;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            // Sets the global WLAppData.DEBUG flag, not a field of PayInit.
            WLAppData.DEBUG = isDebug;
            return this;
        }

        public Builder setSupportAliPay(boolean isSupport) {
            supportAliPay = isSupport;
            return this;
        }

        public Builder setSupportYiPay(boolean isSupport) {
            supportYiPay = isSupport;
            return this;
        }

        public Builder setChannelType(int type) {
            channelType = type;
            return this;
        }

        public Builder setIsOnline(boolean isOnline) {
            PayInit.isOnline = isOnline;
            return this;
        }

        public Builder setOfflineType(int type) {
            offlineType = type;
            return this;
        }

        public Builder setContext(Context context) {
            PayInit.context = context;
            return this;
        }

        /**
         * Also forwards the name to the valbedor Utils, so both places hold the same package name.
         */
        public Builder setPackageName(String packageName) {
            // Also forwards the name to the valbedor Utils.
            PayInit.packageName = packageName;
            Utils.setPackageName(packageName);
            return this;
        }

        public Builder setAppVersion(String AppVersion) {
            PayInit.AppVersion = AppVersion;
            return this;
        }

        public Builder setAppName(String AppName) {
            PayInit.AppName = AppName;
            return this;
        }

        public PayInit Build() {
            // Only the first Build (or getInstance) triggers startup. Later calls return the
            // existing instance.
            return PayInit.getInstance();
        }
    }
}
