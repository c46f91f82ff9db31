/*
 * Sets up the process on start: records the start time, creates the handler, and initializes
 * logging, the UI kit, toasts, the database and the HTTP helper with one AppContract. It also
 * registers the app's service implementations with THServiceManager and Router. The libraries that
 * need privacy consent start in initThirdPartLibs, either from onCreate when a consent status was
 * saved earlier or later when a caller invokes it; its body runs once per process. The signed-in
 * user sits in a static field and is serialized to a private file. Two screen lists exist:
 * activityList for finishing screens, and baseActivities for the current screen and lookup by key.
 * As a LesvinContext the Application itself is the fallback whose message handlers return 1 and do
 * nothing else.
 */
package com.lanrevik.renvara;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.text.TextUtils;

import com.android.tuhukefu.KeFuClient;
import com.dortemex.android.lib.uikit.color.THThemeType;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.lanrevik.renvara.http.AppContract;
import com.valralio.base.bridge.Contract;
import com.valralio.base.bridge.ContractInfoManager;
import com.valralio.base.network.api.HttpHelper;
import com.brivomex.UserInfos;
import com.valralio.base.network.RemoteService;
import com.valralio.base.upload.IHostHandlerService;
import com.valralio.base.upload.IUploadMethodPosterService;
import com.valralio.base.upload.THUploadServiceImpl;
import com.lanrarel.router.Router;
import com.lanrevik.renvara.diapatchimpl.BusinessEwServiceImpl;
import com.lanrevik.renvara.diapatchimpl.LoginDispatchImpl;
import com.lanrevik.renvara.diapatchimpl.ThUsabilityTrackServiceImpl;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.init.PlatformScanCodeServiceImpl;
import com.lanrevik.renvara.model.InquiryInfoItem;
import com.lanrevik.renvara.model.Store;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.model.im.LoginInfo;
import com.lanrevik.renvara.roter_serviceimpl.AccountServiceImpl;
import com.lanrevik.renvara.roter_serviceimpl.UserServiceImpl;
import com.lanrevik.renvara.service.IBusinessEwService;
import com.lanrevik.renvara.upload.UploadMethodPosterServiceImpl;
import com.lanrevik.renvara.upload.ValralioUpload;
import com.lanrevik.renvara.utils.AppConfig;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.zjservice.QPLSensorBuryServiceImpl;
import com.lanrevik.renvara.zjservice.ThNetworkServiceImp;
import com.dortemex.android.lib.dt.Dt;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.track.THDebugMode;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.network.NetworkParams;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.inter.IRefreshTokenListener;
import com.dortemex.android.platform.scancode.service.IPlatformScanCodeService;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;
import com.dortemex.android.platform.upload.service.IUploadService;
import com.dortemex.tti.TTIPerformanceMonitor;
import com.renvara.push.core.PushCore;

import org.json.JSONObject;
import org.litepal.LitePal;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: the signed-in user, the stack of open screens that HttpClient hands its
 * replies to, and the start-up of the libraries.
 */
public class LesvinAppApplication extends Application implements LesvinContext {

    /**
     * Set at the start of onCreate; getApplication and getContext return null before that.
     */
    private static LesvinAppApplication application;
    /** Where the analytics SDK posts its events (the code names no collector). */
    private static final String SENSORS_SERVER_URL = "https://sa.shop-main.example/sa";

    /** The signed-in user, null when logged out; kept in the private file "UserInfos". */
    public static UserInfos users;
    private static ZSFPBean zsfpBean;
    /**
     * Set by setShoppingcarNum and reset to 0 by setNullShoppingcarNum.
     */
    private static int shoppingcarNum;
    private static int salesNum;

    public static boolean down_home;
    public static boolean login;
    public static boolean isChangeCar;
    public static boolean isPushTokenSaved;
    public static boolean refer;
    public static boolean isUpdateversion;
    public static InquiryInfoItem inquiryInfoItem;
    /**
     * addBaseActivty sets this to the key of the newest base screen; removeActivity leaves it
     * unchanged.
     */
    public static String cur_Activity;
    public static int chooseClick;
    public static int isHomeOpen;
    public static int layout_bg = -1;

    public boolean notAgreePrivacyOnStartPage;
    /**
     * Set true in onCreate when a consent status was saved on an earlier run.
     */
    public boolean isAgreeWithPrivacy;
    public Store store;

    private final AppConfig appConfig = new AppConfig();
    /**
     * addActivity adds each screen once; baseActivities takes duplicates.
     */
    private final List<Activity> activityList = new ArrayList<>();
    private final List<BaseActivity> baseActivities = new ArrayList<>();
    /**
     * Created in onCreate and created again by getRoyaHandler if it is null.
     */
    private LesvinHandler royaHandler;
    /**
     * Guards initThirdPartLibs so its body runs once per process, however often it is called.
     */
    private boolean thirdPartLibsInited;
    /**
     * Milliseconds when appHomeTimeTrackStart was last called.
     */
    private static long homeTrackStartTime;

    public static LesvinAppApplication getApplication() {
        return application;
    }

    public static LesvinAppApplication getContext() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so static helpers such as getUsers and setUsers can reach the Application
        // during the rest of start-up.
        application = this;
        // The same start time is passed to TTIPerformanceMonitor.register further down.
        Constants.mAppStartupTimeForTTI = System.currentTimeMillis();
        royaHandler = new LesvinHandler(this);
        LogUtils.init(this);
        ContextHolder.init(this);
        THUiKit.getInstance().init(this, THThemeType.LANHU);
        THToast.init(this);
        LitePal.initialize(this);
        // One contract object is shared by ContractInfoManager and HttpHelper.
        Contract contract = new AppContract(this);
        ContractInfoManager.getInstance().setContract(contract);
        HttpHelper.init(this, contract);
        // Runs on every start, whether or not consent has been given.
        registerServices();
        TTIPerformanceMonitor.getInstance().register(this, Constants.mAppStartupTimeForTTI);
        // Tells the pay SDK whether the build targets the OFFICIALLY environment.
        AppUtil.initPaySDK(Constants.environment == Constants.Environment.OFFICIALLY);
        // Consent given on an earlier run: the libraries start now, not after the splash dialog.
        if (!TextUtils.isEmpty(AppUtil.getPrivacyStatus(this))) {
            // Any non-empty saved status counts as consent.
            isAgreeWithPrivacy = true;
            initThirdPartLibs();
        }
    }

    /** The app's implementations of the interfaces that the libraries look up. */
    private void registerServices() {
        THServiceManager.register(ILoginDispatch.class, new LoginDispatchImpl());
        THServiceManager.register(ITrackUsabilityDispatch.class, new ThUsabilityTrackServiceImpl());
        THServiceManager.register(IBusinessEwService.class, new BusinessEwServiceImpl());
        THServiceManager.register(ISensorBuryService.class, new QPLSensorBuryServiceImpl());
        THServiceManager.register(IThNetworkService.class, new ThNetworkServiceImp());
        THServiceManager.register(IPlatformScanCodeService.class, new PlatformScanCodeServiceImpl());
        THServiceManager.register(IHostHandlerService.class, new HostHandlerServiceImpl());
        THServiceManager.register(IUploadMethodPosterService.class, new UploadMethodPosterServiceImpl());
        THServiceManager.register(IUploadService.class, new THUploadServiceImpl());
        // These names are the keys that Router.getService looks up. Adding again under the same
        // name replaces the object.
        Router.getInstance().addService("UserService", new UserServiceImpl());
        Router.getInstance().addService("IAccountService", new AccountServiceImpl());
        // The app's routes (gen/router/ValralioUiRouter) for the "valralio" host.
        Router.getInstance().register("valralio");
    }

    /**
     * Reads the saved tokens back into Constants; the splash calls it before it checks TOKEN_V2.
     */
    public void init() {
        // Loads the tokens first, then reads the user file if no user is in memory yet.
        AppUtil.loadToken(this);
        getUsers();
    }

    /**
     * Starts the libraries that may only run after the user agreed to the privacy policy. Runs once;
     * the agreement is kept so that later starts skip the dialog.
     */
    public void initThirdPartLibs() {
        // Saved before the guard, so every call records consent even when the libraries are
        // already running.
        AppUtil.savePrivacyStatus(this);
        if (thirdPartLibsInited) {
            return;
        }
        thirdPartLibsInited = true;
        // The same UUID is the Dt user id and the network device id.
        String uuid = MassageUtils.getUUID(this);
        // Chooses "production" as the analytics project and turns Dt's setWork off in the
        // OFFICIALLY environment.
        boolean official = Constants.environment == Constants.Environment.OFFICIALLY;
        // Throwable is caught, so an Error inside Dt.init is only printed and the remaining
        // libraries still start.
        try {
            Dt.init(this, new InitParameter("qpl_android")
                    .setChannel("official")
                    .setBuildCode(String.valueOf(BuildConfig.VERSION_CODE))
                    .setDebug(BuildConfig.DEBUG)
                    .setWork(!official)
                    .setUUid(uuid));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        SensorBuryData.init(this, THDebugMode.DEBUG_OFF, SENSORS_SERVER_URL, official ? "production" : "default");
        NetworkParams networkParams = new NetworkParams.Builder()
                .setApiVersion("1")
                .setAppVersion(getVersionName())
                .setDeviceId(uuid)
                .setUmengChannel("official")
                .setDebug(BuildConfig.DEBUG)
                .builder();
        HttpPlatform.init(this, new IRefreshTokenListener() {
            @Override
            public void refreshTokenFailure(int errorType, String msg) {
                // Re-login is shown on the newest base screen; when none is open, a failed token
                // refresh does nothing here.
                BaseActivity activity = getCurrentActivity();
                if (activity != null) {
                    AppUtil.reLogin(activity, msg);
                }
            }

            @Override
            public Context getContext() {
                return LesvinAppApplication.this;
            }
        }, null, networkParams);
        RemoteService.getInstance().init(this, getVersionName(), null);
        ValralioUpload.init(this, "1", "official");
        KeFuClient.getInstance().initSDKOptions(this, "qpl_android");
        EWUtils.initEW(this);
        PushCore.init(this);
        // PushCore.init runs before register.
        PushCore.register();
    }

    // ---------------------------------------------------------------- user

    public static UserInfos getUsers() {
        // While the file is missing or unreadable, users stays null and each call tries the read
        // again.
        if (users == null && application != null) {
            try (ObjectInputStream in = new ObjectInputStream(application.openFileInput("UserInfos"))) {
                users = (UserInfos) in.readObject();
            } catch (Exception e) {
                users = null;
            }
        }
        return users;
    }

    /** Keeps the user in memory and in the file "UserInfos"; null clears both. */
    public static void setUsers(UserInfos userInfos) {
        users = userInfos;
        if (application == null) {
            return;
        }
        if (userInfos == null) {
            application.deleteFile("UserInfos");
            return;
        }
        // MODE_PRIVATE replaces any earlier file. If writing fails, the user stays set in memory
        // only.
        try (ObjectOutputStream out = new ObjectOutputStream(application.openFileOutput("UserInfos", MODE_PRIVATE))) {
            out.writeObject(userInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLogin() {
        // Calls getUsers, which may load the user from the file.
        return getUsers() != null;
    }

    public static void setZSfp(ZSFPBean bean) {
        zsfpBean = bean;
    }

    public static void setShoppingcarNum(int num) {
        shoppingcarNum = num;
    }

    public static void setNullShoppingcarNum() {
        shoppingcarNum = 0;
    }

    public static void setSalesNum(int num) {
        salesNum = num;
    }

    /** The IM account shown to customer service: kept with the login type prefs. */
    public static void saveLoginInfo(LoginInfo info) {
        if (application == null || info == null) {
            return;
        }
        // Stored under the prefs "LOGIN_TYPE" with the keys im_name and im_mobile.
        MassageUtils.saveToSP(application, "LOGIN_TYPE", "im_name", info.getName());
        MassageUtils.saveToSP(application, "LOGIN_TYPE", "im_mobile", info.getMobile());
    }

    /** Marks when the home tab began loading, for the TTI report. */
    public static void appHomeTimeTrackStart() {
        homeTrackStartTime = System.currentTimeMillis();
    }

    public String getLoginType() {
        String type = AppUtil.getNewLoginType(this);
        // Returns "" instead of null when no login type is saved.
        return type == null ? "" : type;
    }

    public boolean isGrayStrategy() {
        return appConfig.isGrayStrategy();
    }

    public String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Falls back to BuildConfig.VERSION_NAME when versionName is null or the lookup
            // throws.
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BuildConfig.VERSION_NAME;
    }

    // ---------------------------------------------------------------- screens

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeListActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** Closes every screen in the list but the newest one. */
    public void finshActivity() {
        // Starting at size - 2 skips the newest entry. With 4 screens it finishes indices 2, 1 and
        // 0; entries stay in the list until removeListActivity removes them.
        for (int i = activityList.size() - 2; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finshAllActivity() {
        // Looping over a copy means the list can change while screens finish without breaking the
        // loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared even for screens that were already finishing.
        activityList.clear();
    }

    public Activity getPreActivity() {
        // The second-newest screen, or null when fewer than two are listed.
        return activityList.size() >= 2 ? activityList.get(activityList.size() - 2) : null;
    }

    public void addBaseActivty(BaseActivity activity) {
        baseActivities.add(activity);
        // cur_Activity always names the most recently added base screen.
        cur_Activity = activity.getActivityKey();
    }

    public void removeActivity(BaseActivity activity) {
        baseActivities.remove(activity);
    }

    public BaseActivity getCurrentActivity() {
        // The newest base screen is last; null when none is open.
        return baseActivities.isEmpty() ? null : baseActivities.get(baseActivities.size() - 1);
    }

    /** The open screen whose getActivityKey() is the request's actName. */
    public LesvinContext getBaseActivity(String activityKey) {
        // Searches from the newest, so the most recent screen wins when several share a key. A
        // null key matches nothing and returns null.
        for (int i = baseActivities.size() - 1; i >= 0; i--) {
            BaseActivity activity = baseActivities.get(i);
            if (activity.getActivityKey().equals(activityKey)) {
                return activity;
            }
        }
        return null;
    }

    // ------------------------------------------- LesvinContext: replies that name no screen

    @Override
    public LesvinHandler getRoyaHandler() {
        // Created again if it is null, so callers never get null.
        if (royaHandler == null) {
            royaHandler = new LesvinHandler(this);
        }
        return royaHandler;
    }

    @Override
    public String getActivityKey() {
        // This Application's key is its class name.
        return getClass().getName();
    }

    @Override
    public Context getActivity() {
        return this;
    }

    @Override
    public void finishAll() {
        // Finishes every screen in activityList and clears that list.
        finshAllActivity();
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
    }

    @Override
    public void cancelDialog() {
    }

    @Override
    public int handleSuccessMessage(Message msg) {
        // Returns 1 and does nothing else.
        return 1;
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // Returns 1 and does nothing else.
        return 1;
    }
}
