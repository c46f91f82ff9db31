/*
 * Runs the launch screen, from privacy consent through to the main screen or login. onStart shows
 * a consent dialog when no privacy status is stored; otherwise, and after the user accepts,
 * switchEnvForDev sets up the IM host and remote common config and continueApp asks for
 * bottom-navigation data. That response, or its failure, leads to hasWelcome, which shows a
 * three-page guide on first launch or else a cached launch advertisement with a countdown. The
 * guide, the countdown and the advertisement fallbacks end in startGoPage, which isGoToPage limits
 * to a single run. Bottom-tab data is cached per type in a local database, and its icons are
 * queued for download.
 */
package com.lanrevik.renvara.activity_main;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.callback.NeedTrackCallBack;
import com.bumptech.glide.request.transition.Transition;
import com.valralio.base.DoraemonKitHelper;
import com.valralio.imageloader.ImageLoadListener;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.GuideViewPageAdapter;
import com.lanrevik.renvara.db.BottomNavigationInfoDBUtils;
import com.lanrevik.renvara.db.room.AppDatabase;
import com.lanrevik.renvara.db.room.repository.LaunchAdvertiseRepository;
import com.lanrevik.renvara.dialog.PermissionDialog;
import com.lanrevik.renvara.dialog.PrivateProtocolDialog;
import com.lanrevik.renvara.dialog.RejectPrivateProtocolDialog;
import com.lanrevik.renvara.dialog.SwitchEnvDialog;
import com.lanrevik.renvara.download.image.GlideDownLoadModel;
import com.lanrevik.renvara.model.BottomNavigationInfoV2;
import com.lanrevik.renvara.model.BottomNavigationInfoWrapper;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.LaunchAdvertiseModel;
import com.lanrevik.renvara.service.DownLoadImageService;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.CircleDownTimerView;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.config.ThLibConfigHttp;
import com.dortemex.android.lib.config.ThLibConfigHttpListener;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StartMainActivity extends BaseActivity {

    public static final String EXTRA_NOT_AGREE_ON_START_PAGE = "extra_not_agree_on_start_page";
    /**
     * The three guide pages given to GuideViewPageAdapter. imgDataInit clears the list before
     * refilling it, so a second call does not stack six pages.
     */
    private List<View> imageViews = new ArrayList<View>();
    private ViewPager vp;
    /**
     * Created when the activity is instantiated on the main thread, so posted work runs there;
     * used only for the 300 ms delay before the reject dialog.
     */
    private Handler handler = new Handler();
    /**
     * Set to true in onStart just before the consent dialog is requested because no privacy status
     * is stored.
     */
    private boolean isShowPermisson = false;
    /**
     * Makes startGoPage run once. The countdown end, a countdown click, a missing advertisement
     * file, a failed image load and an empty advertisement list can all call it.
     */
    boolean isGoToPage = false;
    /**
     * The consent dialog. While it is non-null, showPrivateProtocolDialog does not create another.
     * onReject sets it back to null so that onBack from the reject dialog can build a fresh one.
     */
    private PrivateProtocolDialog dialog;
    private PermissionDialog permissionDialog;
    private CircleDownTimerView circledownTimeView;
    /**
     * Subscription to the launch-advertise query. onDestroy disposes it so the callback cannot
     * reach this activity's views after destruction.
     */
    private Disposable mAdvertiseDisposable;

    /**
     * Sets the layout id inherited from BaseActivity at construction, so it is in place before
     * onCreate runs.
     */
    public StartMainActivity() {
        activity_LayoutId = R.layout.start_main_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme only affects views created after it, so it comes before the base onCreate.
        setTheme(R.style.SplashStyle);
        AppStatusUtil.getInstance().setAppStatus(2);
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        // Restores a stored customer phone number into Constants before any screen can read it.
        getCustomPhone();
    }

    private void checkApiUpdate(){
        // Asks the remote common config for this switch. On success, fastjson reads "isOn" and the
        // negation is stored. For example, {"isOn":true} gives isApiUpdated = false. A missing key
        // reads as false, so isApiUpdated becomes true. Malformed JSON throws and is reported
        // instead.
        ThLibCommonConfig.getInstance().asyncCommonConfig("switch_path_net_or_java", new ThLibConfigHttpListener() {
            @Override
            public void onSuccess(@NotNull String s) {
                try {
                    ApiUpdateSwitch.isApiUpdated = JSON.parseObject(s).getBooleanValue("isOn");
                    ApiUpdateSwitch.isApiUpdated = !ApiUpdateSwitch.isApiUpdated;
                    Log.d("switch_path_net_or_java" ,""+ApiUpdateSwitch.isApiUpdated);
                }catch (Exception e){
                    // The usability tracker is looked up each time and used only if a service is
                    // registered.
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                    }
                }
            }

            @Override
            public void fail(int i, @NotNull String s) {
                LogUtil.e("switch_path_net_or_java - fail: code = " + i + ", msg = " + s);
            }
        });
    }

    /**
     * Installs an adapter that ThLibCommonConfig uses for its requests. Each request is posted as
     * a JSON body through THHttpPlatFormRequest. Success hands the listener the response as a JSON
     * string; failure hands over the code and the first message. checkApiUpdate is issued only
     * after init has installed this adapter.
     */
    public void initCommonConfig(Application application){
        ThLibCommonConfig.getInstance().init(application, new ThLibConfigHttp() {
            @Override
            public void requestUrl(@NotNull String url, @NotNull JSONObject jsonObject, @Nullable ThLibConfigHttpListener thLibConfigHttpListener) {
                LogUtil.e("通用配置:"+JSONObject.toJSONString(jsonObject));
                THHttpPlatFormRequest.builder(null,url)
                        .response(new THHttpPlatFormResponse<JSONObject>() {
                            @Override
                            public void success(JSONObject jsonObject) {
                                if (thLibConfigHttpListener!=null){
                                    thLibConfigHttpListener.onSuccess(jsonObject.toJSONString());
                                }
                            }

                            @Override
                            public void failed(int i, @Nullable String s, @Nullable String s1) {
                                // Only the first message string is forwarded; the second one is
                                // dropped.
                                if (thLibConfigHttpListener!=null){
                                    thLibConfigHttpListener.fail(i, s);
                                }
                            }
                        }).build().postBody(jsonObject);
            }

            @NotNull
            @Override
            public String getShopId() {
                // If the login service is absent or throws, for example a null lookup causing a
                // NullPointerException, the shop id falls back to "0000".
                try {
                    return THServiceManager.get(ILoginDispatch.class).getShopId();
                }catch (Exception e){
                    return "0000";
                }
            }

            @NotNull
            @Override
            public String getDeviceId() {
                return MassageUtils.getAndroidId(application.getApplicationContext());
            }

            @NotNull
            @Override
            public String getAppBuildCode() {
                // Fixed string returned to the config library rather than a value read from the
                // package manager.
                return "20261030";
            }

            @NotNull
            @Override
            public String getAppVersion() {
                return "6.41";
            }
        },URL.getShopWayURLWithoutLine(),"2");
        checkApiUpdate();
    }
    private void getPermission(){
            continueApp();

    }

    public void getEWConfig() {
    }

    /**
     * Initializes the application object first. With no token stored, it drops any cached user and
     * deletes the "UserInfos" file so an old profile is not shown. It then sends the
     * bottom-navigation request, whose reply drives the rest of startup.
     */
    private void continueApp() {
        LesvinAppApplication.getApplication().init();
        if (TextUtils.isEmpty(Constants.TOKEN_V2)) {
            LesvinAppApplication.setUsers(null);
            deleteFile("UserInfos");
        }
        GetBottomNavigationInfo();
    }

    /**
     * Sets the environment first, so that getPermission and the later setup steps see it.
     * checkEnvironmentChange then clears login data if the stored environment differs. The payment
     * SDK is initialized in official mode before common config is set up.
     */
    private void onOfficialEnvConfirmed(SwitchEnvDialog dialog) {
        Constants.environment = Constants.Environment.OFFICIALLY;
        KeFuClient.getInstance().setHost(KeFuClient.HOST.RELEASE);
        getPermission();
        trackIMCallback();
        checkEnvironmentChange();
        AppUtil.initPaySDK(true);
        dialog.dismiss();
        initCommonConfig(LesvinAppApplication.getApplication());
        getEWConfig();
    }

    /**
     * Same order as onOfficialEnvConfirmed, but with the test environment, the IM test host and
     * the payment SDK in non-official mode.
     */
    private void onTestEnvConfirmed(SwitchEnvDialog dialog) {
        Constants.environment = Constants.Environment.TUHUTEST;
        KeFuClient.getInstance().setHost(KeFuClient.HOST.TEST);
        getPermission();
        trackIMCallback();
        checkEnvironmentChange();
        AppUtil.initPaySDK(false);
        dialog.dismiss();
        initCommonConfig(LesvinAppApplication.getApplication());
        getEWConfig();
    }

    private void onSwimlaneRequested(SwitchEnvDialog dialog) {
        showSwimDialog();
    }

    /**
     * Used after consent. It points the IM client at the release host, continues startup and sets
     * up common config. Constants.environment is left unchanged here.
     */
    private void switchEnvForDev(){
        KeFuClient.getInstance().setHost(KeFuClient.HOST.RELEASE);
        getPermission();
        initCommonConfig(LesvinAppApplication.getApplication());
    }
    /**
     * Lets the user type a swimlane value. Save trims the text and persists it; Cancel does
     * nothing.
     */
    private void showSwimDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_swimlane_input, null);
        EditText edit = dialogView.findViewById(R.id.edit_swimlane_description);

        new AlertDialog.Builder(this)
                .setTitle("自定义泳道")
                .setView(dialogView)
                .setPositiveButton("保存", (dialog, which) -> {
                    String swimLane = edit.getText().toString().trim();
                    saveSwimlane(swimLane);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Keeps the value in memory for DoraemonKitHelper and in preferences, so both the current run
     * and later runs can use it.
     */
    private void saveSwimlane(String swimLane){
        DoraemonKitHelper.OrionSwimLane = swimLane;
        PreferenceUtil.setString(this,"key_orion_swim_lane", swimLane);
    }
    public void trackIMCallback(){
        KeFuManager.getInstance().setNeedTrackCallBack(new NeedTrackCallBack() {
            @Override
            public void needTrack(String eventName, org.json.JSONObject eventProperties) {
            }
        });
    }

    /**
     * Compares the current environment's enum name with the one stored from the previous run. For
     * example, if the stored name is the test one and the app now runs OFFICIALLY, login data is
     * cleared and "OFFICIALLY" is saved. If the names match, nothing happens.
     */
    public void checkEnvironmentChange(){
        if (!Constants.environment.name().equals(getLastEnvironment())) {
            ClearLoginInfo.getInstance().clearLogin(this);
            saveCurrentEnvironment(Constants.environment);
        }
    }

    private String getLastEnvironment(){
        return MassageUtils.getFromSP(this, "LOGIN_TYPE", "app_environment");
    }

    private void saveCurrentEnvironment(Constants.Environment environment){
        MassageUtils.saveToSP(this, "LOGIN_TYPE", "app_environment", environment.name());
    }

    /**
     * With a stored privacy status, it skips the dialog. Otherwise it shows the consent dialog
     * once, full width minus 40dp and not cancelable by an outside tap. Both accept paths run
     * switchEnvForDev before setting isAgreeWithPrivacy and initializing third-party libraries.
     */
    private void showPrivateProtocolDialog() {
        String status = AppUtil.getPrivacyStatus(this);
        if(!TextUtils.isEmpty(status)) {
            getPermission();
        } else {
            if(dialog==null) {
                dialog = new PrivateProtocolDialog();
                dialog.setOnActionListener(new PrivateProtocolDialog.OnActionListener() {

                    @Override
                    public void onReject() {
                        dialog.dismiss();
                        dialog = null;
                        // Waits 300 ms after dismissing the consent dialog before showing the
                        // second-chance reject dialog.
                        handler.postDelayed(() -> {
                            RejectPrivateProtocolDialog rejectDialog = new RejectPrivateProtocolDialog();
                            rejectDialog.setOnActionListener(new RejectPrivateProtocolDialog.OnActionListener() {
                                @Override
                                public void onReject() {
                                    StartMainActivity.this.finish();
                                    // Finishes the screen and then ends the whole process, so
                                    // nothing further in startup runs.
                                    System.exit(0);
                                }

                                @Override
                                public void onAccept() {
                                    switchEnvForDev();
                                    LesvinAppApplication.getApplication().isAgreeWithPrivacy = true;
                                    LesvinAppApplication.getApplication().initThirdPartLibs();
                                }

                                @Override
                                public void onBack() {
                                    // Going back re-enters the check. The consent dialog field was
                                    // set to null on reject, so a new dialog is built.
                                    showPrivateProtocolDialog();
                                }
                            }).setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(60))
                                    .setD_FgTag("reject_protocol").setD_OutCancel(false)
                                    .show(getSupportFragmentManager());
                        },300);
                    }

                    @Override
                    public void onAccept() {
                        switchEnvForDev();
                        LesvinAppApplication.getApplication().isAgreeWithPrivacy = true;
                        LesvinAppApplication.getApplication().initThirdPartLibs();
                    }
                });
                dialog.setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(40))
                        .setD_FgTag("privateprotocol").setD_OutCancel(false)
                        .show(getSupportFragmentManager());
            }
        }
    }

    /**
     * Overwrites Constants.CUSTOMER_PHONE only when a non-empty number was stored, so the default
     * value stays otherwise.
     */
    private void getCustomPhone() {
        String mobile = MassageUtils.getFromSP(this, "CUSTOMER_PHONE", "CUSTOMER_PHONE");
        if (!TextUtils.isEmpty(mobile)) {
            Constants.CUSTOMER_PHONE = mobile;
        }
    }

    /**
     * onStart runs every time the screen becomes visible, so the consent check repeats each time.
     * With consent stored, switchEnvForDev, and with it continueApp and the bottom-navigation
     * request, runs again on each start.
     */
    @Override
    protected void onStart() {
        super.onStart();
            if (!TextUtils.isEmpty(AppUtil.getPrivacyStatus(this))) {
                switchEnvForDev();
            } else {
                isShowPermisson = true;
                showPrivateProtocolDialog();
            }
    }

    /**
     * "GetBottomNavigationInfo" is the method key that notifyDataChanged and handleErrorMessage
     * match to recognize this request's reply.
     */
    private void GetBottomNavigationInfo() {
        RequestParams params = new RequestParams();
        params.put("pageType", "1");
        params.put("okhttp_connecttimeout","3000");
        client.postRequestJ("GetBottomNavigationInfo", URL.HTTP_GET_MVP_NAV_BOTTOM_INFO, new org.json.JSONObject(), getActivityKey(), true);
    }


    @Override
    protected void onResume() {
        is_check = true;
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        contentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        iv_advertise = findViewById(R.id.iv_advertise);
        vp = (ViewPager) findViewById(R.id.viewpager);
        circledownTimeView = findViewById(R.id.circledownTimeView);
    }

    /**
     * Builds the first-launch guide. Only the third page reacts to taps. A tap stores a non-empty
     * "welcome_page" value so that hasWelcome takes the advertisement path on later launches, then
     * leaves through startGoPage. The root background turns white while the pager is shown.
     */
    private void imgDataInit() {
        View view1 = inflater.inflate(R.layout.layout_guide_one, null);
        View view2 = inflater.inflate(R.layout.layout_guide_two, null);
        View view3 = inflater.inflate(R.layout.layout_guide_three, null);

        view3.setOnClickListener(v -> {
            MassageUtils.saveToSP(this, "welcome_page", "welcome_page", "welocme");
            startGoPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        imageViews.clear();
        imageViews.add(view1);
        imageViews.add(view2);
        imageViews.add(view3);
        vp.setAdapter(new GuideViewPageAdapter(imageViews));
        findViewById(R.id.parent).setBackgroundColor(Color.WHITE);
        vp.setVisibility(View.VISIBLE);
    }

    /**
     * The flag is set before navigating, so repeated triggers return at once. finish removes the
     * splash screen so Back does not return to it.
     */
    void startGoPage() {
        if (isGoToPage) {
            return;
        }
        isGoToPage = true;
        startMainActivity();
        finish();

    }

    /**
     * Three cases. Without privacy agreement, it sets notAgreePrivacyOnStartPage and opens login
     * with the main intent. When logged in, it marks the home screen as needing TTI and opens it
     * directly. Otherwise it opens login with the same intent.
     */
    private void startMainActivity() {
        Intent intent = createMainIntent();

        if (!LesvinAppApplication.getApplication().isAgreeWithPrivacy) {
            LesvinAppApplication.getApplication().notAgreePrivacyOnStartPage = true;
            LoginNavigation.openLogin(this, intent);
            return;
        }

        if (LesvinAppApplication.isLogin()) {
            Constants.mHomeNeedTTI = true;
            startActivity(intent);
            return;
        }

        LoginNavigation.openLogin(this, intent);
    }

    /**
     * For an ACTION_VIEW intent whose URI host matches, each query parameter is copied into a
     * FastEntry. Absent parameters come back null from getQueryParameter; for example,
     * "?ProductID=12&title=x" sets only productID and title. "CatalogID" fills categoryID. That
     * branch adds FLAG_ACTIVITY_NEW_TASK and returns early, so a "nextPage" extra is not copied.
     * Otherwise only "nextPage" is forwarded.
     */
    private Intent createMainIntent(){
        Intent mIntent = new Intent(this, MainActivity.class);
        Intent intent = getIntent();
        FastEntry fastEntry;
        Uri uri;
        if (intent.getAction() != null && Intent.ACTION_VIEW.equals(intent.getAction()) && (uri = intent.getData()) != null && "web2qpl".equals(uri.getHost())) {
            fastEntry = new FastEntry();
            fastEntry.setBrandID(uri.getQueryParameter("BrandID"));
            fastEntry.setBrandNmae(uri.getQueryParameter("BrandNmae"));
            fastEntry.setCategoryID(uri.getQueryParameter("CatalogID"));
            fastEntry.setCategoryName(uri.getQueryParameter("CategoryName"));
            fastEntry.setContentKey(uri.getQueryParameter("ContentKey"));
            fastEntry.setContentType(uri.getQueryParameter("ContentType"));
            fastEntry.setImgUrl(uri.getQueryParameter("ImgUrl"));
            fastEntry.setPositionID(uri.getQueryParameter("PositionID"));
            fastEntry.setPositionMack(uri.getQueryParameter("PositionMack"));
            fastEntry.setPositionMackTitle(uri.getQueryParameter("PositionMackTitle"));
            fastEntry.setPostion(uri.getQueryParameter("postion"));
            fastEntry.setProductID(uri.getQueryParameter("ProductID"));
            fastEntry.setProductName(uri.getQueryParameter("ProductName"));
            fastEntry.setProductPrice(uri.getQueryParameter("ProductPrice"));
            fastEntry.setText(uri.getQueryParameter("text"));
            fastEntry.setTicker(uri.getQueryParameter("ticker"));
            fastEntry.setTitle(uri.getQueryParameter("title"));
            fastEntry.setTraderID(uri.getQueryParameter("TraderID"));
            fastEntry.setTraderIDName(uri.getQueryParameter("TraderIDName"));
            fastEntry.setUID(uri.getQueryParameter("UID"));
            fastEntry.setUrl(uri.getQueryParameter("Url"));
            fastEntry.setUserProductID(uri.getQueryParameter("UserProductID"));
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("fastEntry", fastEntry);
            return mIntent;
        }
        if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey("nextPage")) {
            mIntent.putExtra("nextPage", intent.getStringExtra("nextPage"));
        }

        return mIntent;

    }

    @Override
    public int handleErrorMessage(Message msg) {
        if (null != msg.obj) {
            org.json.JSONObject object = (org.json.JSONObject) msg.obj;
            String method = object.optJSONObject("body").optString("method");
            hasWelcome();
            if ("GetBottomNavigationInfo".equals(method)) {
                //埋点（底tab信息请求失败）
                AppUtil.reportMonitorEvent("tabbar_resource");
            }
        }
        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(org.json.JSONObject res) {
        try {
            org.json.JSONObject body = new org.json.JSONObject(res.optString("body"));
            String method = res.optString("method");
            if ("GetBottomNavigationInfo".equals(method)) {
                List<BottomNavigationInfoWrapper> infos = JSON.parseArray(body.optString("data"), BottomNavigationInfoWrapper.class);
                if (null != infos && infos.size() > 0) {
                    for (BottomNavigationInfoWrapper t : infos) {
                        List<BottomNavigationInfoV2> bottomNavigationInfos = t.getBottomNavigationInfos();
                        if (null == bottomNavigationInfos || bottomNavigationInfos.isEmpty()) {
                            continue;
                        }
                        if ("CLASSICAL".equalsIgnoreCase(t.getType())) {
                            List<BottomNavigationInfoV2> findModels = BottomNavigationInfoDBUtils.getInstance().findByType(0);
                            // The cache is rewritten when nothing valid is stored or the first
                            // server item's updatedDate differs from the first stored item's. For
                            // example, stored "A" and server "A" keeps the cache; server "B"
                            // replaces it.
                            boolean isNeedRewriteTabInfo = findModels == null || findModels.size() == 0 || findModels.get(0) == null || TextUtils.isEmpty(findModels.get(0).getUpdatedDate()) ||
                                    !TextUtils.equals(bottomNavigationInfos.get(0).getUpdatedDate(), findModels.get(0).getUpdatedDate());
                            if (isNeedRewriteTabInfo) {
                                for (BottomNavigationInfoV2 bottomNavigationInfosV2 : bottomNavigationInfos) {
                                    bottomNavigationInfosV2.setType(0);
                                }
                                // Deleting before saving means rows of this type from an older
                                // list do not stay next to the new ones.
                                BottomNavigationInfoDBUtils.getInstance().deleteByType(0);
                                BottomNavigationInfoDBUtils.getInstance().saveAll(bottomNavigationInfos);
                                downloadBottomNavImage(bottomNavigationInfos);
                            }
                        } else if ("SPEED_DATING".equalsIgnoreCase(t.getType())) {
                            List<BottomNavigationInfoV2> findModels = BottomNavigationInfoDBUtils.getInstance().findByType(1);
                            boolean isNeedUpdateTabInfo = findModels == null || findModels.size() == 0 || findModels.get(0) == null || TextUtils.isEmpty(findModels.get(0).getUpdatedDate()) ||
                                    !TextUtils.equals(bottomNavigationInfos.get(0).getUpdatedDate(), findModels.get(0).getUpdatedDate());
                            //比较更新的是否是不一样的
                            if (isNeedUpdateTabInfo) {
                                for (BottomNavigationInfoV2 bottomNavigationInfosV2 : bottomNavigationInfos) {
                                    bottomNavigationInfosV2.setType(1);
                                }
                                BottomNavigationInfoDBUtils.getInstance().deleteByType(1);
                                BottomNavigationInfoDBUtils.getInstance().saveAll(bottomNavigationInfos);
                                downloadBottomNavImage(bottomNavigationInfos);
                            }
                        }
                    }
                }
                hasWelcome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-null item yields up to two download models: one for the unselected icon and one for
     * the selected icon. Each is named after the title with "_noselect" or "_select" and sized
     * from the item's image width and height. For example, four tabs with both URLs give eight
     * models, and an empty URL is skipped. The ArrayList is passed to DownLoadImageService through
     * the intent as a Serializable.
     */
    public void downloadBottomNavImage(List<BottomNavigationInfoV2> bottomNavigationInfos) {
        List<GlideDownLoadModel> glideDownLoadModels = new ArrayList<>();
        for (int i = 0; i < bottomNavigationInfos.size(); i++) {
            BottomNavigationInfoV2 bottomNavigationInfo = bottomNavigationInfos.get(i);
            if (null != bottomNavigationInfo && !TextUtils.isEmpty(bottomNavigationInfo.getNoSelectedImgUrl())) {
                GlideDownLoadModel model = new GlideDownLoadModel(bottomNavigationInfo.getImgWidth(), bottomNavigationInfo.getImgHeight(), bottomNavigationInfo.getNoSelectedImgUrl(), bottomNavigationInfo.getTitleName() + "_noselect");
                glideDownLoadModels.add(model);
            }

            if (null != bottomNavigationInfo && !TextUtils.isEmpty(bottomNavigationInfo.getSelectedImgUrl())) {
                GlideDownLoadModel model = new GlideDownLoadModel(bottomNavigationInfo.getImgWidth(), bottomNavigationInfo.getImgHeight(), bottomNavigationInfo.getSelectedImgUrl(), bottomNavigationInfo.getTitleName() + "_select");
                glideDownLoadModels.add(model);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("urls", (Serializable) glideDownLoadModels);
        DownLoadImageService.enqueueWork(this, intent);
    }

    /**
     * An empty "welcome_page" preference means the guide was never finished, so the guide is
     * shown; any stored value leads to the advertisement.
     */
    private void hasWelcome(){
        if (TextUtils.isEmpty(MassageUtils.getFromSP(this,"welcome_page","welcome_page"))
                ) {
            imgDataInit();
        }else {
            handleAdvertise();
        }
    }

    private ImageView iv_advertise;

    /**
     * Reads cached advertisements on the io scheduler and handles them on the main thread, using
     * only the first entry. The image must already exist as "advertise.jpg" in the files
     * directory. A missing file, a failed load or an empty list goes straight to startGoPage.
     */
    private void handleAdvertise(){
        mAdvertiseDisposable =
                LaunchAdvertiseRepository.Companion.getInstance(AppDatabase.Companion
                        .getInstance(getApplicationContext()).launchAdvertiseDao()).getLaunchAdvertise()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {

                        })
                        .subscribe(list -> {
                            if (list!=null&&list.size()>0){
                                LaunchAdvertiseModel launchAdvertiseModel = list.get(0);
                                if (launchAdvertiseModel!=null) {
                                    File file = new File(getFilesDir(), "advertise" + ".jpg");
                                    if (file.exists()) {
                                        ImageLoadManager.Companion.getInstance().loadImage(this, file.getAbsolutePath(), iv_advertise, new ImageLoadListener() {
                                            @Override
                                            public void success(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                                                // A tap with a non-empty contentKey opens
                                                // MainActivity with it as "nextPage" and finishes.
                                                // This goes around startGoPage, so the login and
                                                // privacy checks in startMainActivity are not
                                                // applied here.
                                                iv_advertise.setOnClickListener(v -> {
                                                    if (!TextUtils.isEmpty(launchAdvertiseModel.getContentKey())){
                                                        Intent mIntent = new Intent(StartMainActivity.this, MainActivity.class);
                                                        mIntent.putExtra("nextPage",launchAdvertiseModel.getContentKey());
                                                        startActivity(mIntent);
                                                        finish();
                                                    }
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                });

                                                // The countdown starts only after the image has
                                                // loaded. Its natural end and a tap on it both lead
                                                // to startGoPage, which runs at most once.
                                                circledownTimeView.setVisibility(View.VISIBLE);
                                                circledownTimeView.startAnim();
                                                circledownTimeView.setOnAnimatorEndListener(()->{
                                                    startGoPage();
                                                });
                                                circledownTimeView.setOnClickListener(v -> {
                                                    startGoPage();
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                });
                                            }

                                            @Override
                                            public void fail() {
                                                startGoPage();
                                            }
                                        });
                                    }else {
                                        startGoPage();
                                    }

                                }
                            }else {
                                startGoPage();
                            }
                        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener reference so nothing inherited from the base class keeps calling into
        // a destroyed screen.
        mListener = null;
        // Stops the countdown so its end listener cannot fire startGoPage after destruction.
        circledownTimeView.stopAnim();
        if (mAdvertiseDisposable!=null&&!mAdvertiseDisposable.isDisposed()){
            mAdvertiseDisposable.dispose();
        }
    }
}
