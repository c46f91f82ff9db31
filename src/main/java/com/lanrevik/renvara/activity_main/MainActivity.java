/*
 * Hosts the app's main tab screen and sends users who are not logged in to the login screen first.
 * The bottom bar is built from navigation rows stored in a local database, or, when none are
 * stored, from four fixed tabs. Launch extras and later intents are routed to tabs, stored router
 * targets or the start page. On creation and on resume it refreshes server-supplied H5 URLs,
 * account identity, payment reminders, unread-message state, update checks and a shop-location
 * prompt. It also runs a single shared runtime-permission flow for its child screens. Login
 * broadcasts and EventBus events reach it through loginSuccess and the two subscriber methods.
 */
package com.lanrevik.renvara.activity_main;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.tuhukefu.KeFuSessionManager;
import com.lanrarel.router.Router;
import com.brivomex.UserInfos;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.valralio.base.permissions.PermissionListener;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.InquiryActivity;
import com.lanrevik.renvara.activity_module.ModuleActivity;
import com.lanrevik.renvara.activity_mycenter.AddressSearchMapActivity;
import com.lanrevik.renvara.activity_mycenter.MyCenterActivity;
import com.lanrevik.renvara.activity_search.BannerDiscountCouponActivity;
import com.lanrevik.renvara.activity_search.SearchActivity2;
import com.lanrevik.renvara.activity_search.dialog.ActionDialog;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartActivity;
import com.lanrevik.renvara.app_update_new.APPCheckUpdateUtil;
import com.lanrevik.renvara.broadcast.LoginSuccessReceiver;
import com.lanrevik.renvara.db.BottomNavigationInfoDBUtils;
import com.lanrevik.renvara.download.file.DownloadApk;
import com.lanrevik.renvara.eventbus.ChangeShopEvent;
import com.lanrevik.renvara.listener.ILoginSuccess;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.model.AccountInfo;
import com.lanrevik.renvara.model.BottomNavigationInfoV2;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.H5Urls;
import com.lanrevik.renvara.model.MainTabType;
import com.lanrevik.renvara.model.ResourceInfo;
import com.lanrevik.renvara.model.Statistic;
import com.lanrevik.renvara.model.eventbus.UpdateLocationSuccessEvent;
import com.lanrevik.renvara.model.im.LoginInfo;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.roter_serviceimpl.RouterNumberToRoute;
import com.lanrevik.renvara.service.StartUpInterfaceService;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.AuthorCheckUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.JSONSolveNULL;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionTipUtil;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.SystemUtils;
import com.lanrevik.renvara.utils.UserInfoUtils;
import com.lanrevik.renvara.widgets.dialog.SimpleDialog;
import com.lanrevik.renvara.widgets.dialog.TwoBtnDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked","deprecation"})
public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener, ILoginSuccess {

    // Static, so it always points at the host of the most recently created instance. tab() and
    // every tab-bar listener read it from here.
    public static TabHost tabHost;
    public static TabWidget tabWidget;
    private final String TAG_Shouye = "shouye";
    private final String TAG_search = "search";
    private final String TAG_shoppingcar="shoppingcar";
    private final String TAG_my="my";
    private Button btn_shoppingcar_num;
    protected LayoutInflater inflater;

    // Static, like frame_banner. Both are set in initFrameBanner, and the popup handlers empty
    // frame_banner when the ad is closed or tapped.
    public static ImageView iv_banner;
    public ImageView iv_exit;
    public static FrameLayout frame_banner;
    private LinearLayout ll_tab;
    // Filled in the same order as mIv_Overs, one entry per configured tab actually added. It is
    // emptied at the start of each rebuild and in onDestroy.
    private List<BottomNavigationInfoV2> mBottomNavigationInfos = new ArrayList<>();
    private float width=MassageUtils.getSceenWidth();

    // The popup banner is 290/375 of the screen width, and its height keeps a 580:790 ratio. For
    // example, a 1080 px screen gives 835.2 px by about 1137.6 px, which initFrameBanner truncates
    // to 835 by 1137.
    float iv_banner_width=width*290/375;
    float iv_banner_height=iv_banner_width*790 / 580;
    private LinearLayout ll_bottom;

    // position is a TabHost index. In the fixed four-tab layout mBottomNavigationInfos is empty,
    // so changeColor has nothing to recolor and only the TabHost switches.
    public void tab(int position){
        tabHost.setCurrentTab(position);
        changeColor(position);
    }

    // Holds one entry per configured tab, and each entry's index equals its TabHost index.
    // getMainTab finds an entry here by content key.
    List<MainTabType> mIv_Overs = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView. If the user is not logged in, the login screen opens
        // carrying this intent, and onCreate stops with no layout, no EventBus registration and no
        // receiver entry.
        if (redirectToLoginIfNeeded()) {
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.ui_tabhost);
        LesvinAppApplication.getApplication().notAgreePrivacyOnStartPage = false;
        LesvinAppApplication.isHomeOpen = 1; //1代表主页界面

        // 获取TabHost容器控件
        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        refreshH5url();
        // handleSaasRole's result is not checked, so both queries below run even when it routes
        // the user elsewhere.
        if (LesvinAppApplication.isLogin()) {
            handleSaasRole();
            queryPaymentReminderInfo();
            queryIdentityInfo();
        }
        // Must run before initView, because it assigns inflater, and initTabSpec (reached through
        // initView and updateTab) inflates with it.
        initFrameBanner();
        initView();

        // Launch extras are handled 500 ms later, once the tabs exist. Finishing and login state
        // are checked again because either may have changed during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (redirectToLoginIfNeeded()) {
                    return;
                }
                // Only the first match acts, in this order: fastEntry, then nextPage, then
                // start_launch_action. Each of the first two returns, so an intent carrying both
                // fastEntry and nextPage follows only fastEntry.
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("fastEntry")) {
                        FastEntry mEntry = (FastEntry) getIntent().getExtras()
                                .getSerializable("fastEntry");
                        RouterNumberToRoute.turn(MainActivity.this, mEntry, null);
                        return;
                    }

                    if (getIntent().getExtras().containsKey("nextPage")) {
                        String nextPage = getIntent().getExtras().getString("nextPage");
                        RouterMapping.start(MainActivity.this, nextPage);
                        return;
                    }

                    // Unlike the matching branch in onNewIntent, this path neither sets
                    // ACTION_MAIN nor finishes MainActivity, so the start page opens on top of the
                    // tabs.
                    if (getIntent().getExtras().containsKey("start_launch_action")) {
                        //需要打开起始页
                        Intent launchAction = new Intent(MainActivity.this, StartMainActivity.class);
                        startActivity(launchAction);
                        overridePendingTransition(0, 0);
                    }
                }
            }
        }, 500);

        // The extra carries the simple class name "MainActivity", so the service can tell which
        // screen queued the work.
        StartUpInterfaceService.enqueueWork(this,
                new Intent().putExtra("actName", getClass().getSimpleName()));
        // Registered through a WeakReference, so the receiver can call loginSuccess without
        // keeping this activity alive.
        LoginSuccessReceiver.addActivity(new WeakReference<ILoginSuccess>(this));
        // Enables onShopChange and onUpdatedShopLocationSuccess. onDestroy checks isRegistered
        // because the early return in onCreate skips this registration.
        EventBus.getDefault().register(this);
    }

    // Returns true when the user holds only the SaaS permission, after routing them to the SaaS
    // side.
    private boolean handleSaasRole() {
        boolean result = UserInfoUtils.onlySaasPermission(this);
        if (result) {
            UserInfoUtils.routeToSaas(this);
        }
        return result;
    }

    // Stores the enum's name() string under key app_environment in the LOGIN_TYPE preferences.
    // getLastEnvironment reads that same string back.
    private void saveCurrentEnvironment(Constants.Environment environment) {
        MassageUtils.saveToSP(this, "LOGIN_TYPE", "app_environment", environment.name());
    }

    private String getLastEnvironment() {
        return MassageUtils.getFromSP(this, "LOGIN_TYPE", "app_environment");
    }

    // Sizes the popup ad image and its close button from the fields computed at construction. It
    // also assigns inflater, which the tab-indicator code needs.
    private void initFrameBanner() {
        frame_banner = (FrameLayout) findViewById(R.id.frame_branner);
        inflater = LayoutInflater.from(this);
        iv_banner= (ImageView) findViewById(R.id.iv_branner);
        iv_exit= (ImageView) findViewById(R.id.iv_exit);

        //广告图居中显示
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int)iv_banner_width,(int)iv_banner_height);
        params.gravity= Gravity.CENTER;
        iv_banner.setLayoutParams(params);

        //适配右上的退出按钮
        FrameLayout.LayoutParams params_exit=new FrameLayout.LayoutParams(MassageUtils.dip2px(26), MassageUtils.dip2px(26));
        // Under CENTER gravity, FrameLayout adds leftMargin to the centered x position and
        // subtracts bottomMargin from the centered y position. That moves the button by half the
        // banner's width and half its height, putting it on the banner's top-right corner: with
        // the 835 by 1137 example, 417 px right and 568 px up.
        params_exit.leftMargin= (int) (iv_banner_width / 2);
        params_exit.gravity=Gravity.CENTER;
        params_exit.bottomMargin= (int) (iv_banner_height / 2);
        // The 5 dp padding on each side leaves a 16 dp image inside a 26 dp touch area.
        iv_exit.setPadding(MassageUtils.dip2px(5),MassageUtils.dip2px(5),MassageUtils.dip2px(5),MassageUtils.dip2px(5));
        iv_exit.setLayoutParams(params_exit);
    }

    // Empties the popup frame on every path. A close event is reported to analytics only when the
    // home child activity is the current tab and still holds a popup resource.
    public void exit_brannder(View v){
        //退出上报
        Activity activity = getCurrentActivity();
        if (activity instanceof RenvaRaMainActivity) {
            RenvaRaMainActivity activity1 = (RenvaRaMainActivity) activity;
            ResourceInfo popRecourceInfo = activity1.getPopResourceInfo();
            if (popRecourceInfo == null) {
                frame_banner.removeAllViews();
                return;
            }

            Statistic statistic = new Statistic();
            statistic.setModelType("HomeWindowAd");
            statistic.setModelDetailMarkName(popRecourceInfo.getModelDetailMarkName());
            statistic.setPosition("HomeWindowAd_Close");
            statistic.setModelDetailMarkId(popRecourceInfo.getModelDetailMarkId());
            statistic.setUID(popRecourceInfo.getUID());
            statistic.setTitle(popRecourceInfo.getMarkTitle());
            activity1.statistic_fun("HomeClick", "RenvaRaMainActivity", "", statistic);
        }

        frame_banner.removeAllViews();
    }
    // Opens the ad's target through the home child's assignmentJump and then empties the frame. If
    // the home tab is not current, or the resource has no image URL, nothing happens and the popup
    // stays.
    public void show_image(View v){
        Activity activity=getCurrentActivity();
        if (activity instanceof RenvaRaMainActivity) {
            RenvaRaMainActivity activity1= (RenvaRaMainActivity) activity;
            ResourceInfo popResourceInfo = activity1.getPopResourceInfo();
            if(popResourceInfo == null){
                //如果广告位消失
                frame_banner.removeAllViews();
                return;
            }

            if (!TextUtils.isEmpty(popResourceInfo.getImgUrl())) {
                Statistic statistic = new Statistic();
                statistic.setModelType("HomeWindowAd");
                statistic.setModelDetailMarkName(popResourceInfo.getModelDetailMarkName());
                statistic.setPosition("HomeWindowAd_Click");
                statistic.setModelDetailMarkId(popResourceInfo.getModelDetailMarkId());
                activity1.assignmentJump(popResourceInfo,statistic);
                frame_banner.removeAllViews();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


    }
    @Override
    protected void onResume() {
        super.onResume();
        loginStatusCompact();
        if (redirectToLoginIfNeeded()) {
            return;
        }
        showCompleteLocationDialog();
        checkImStatus();
        // The update check runs on every resume, not only at first launch.
        APPCheckUpdateUtil.getInstance().checkUpdate(this);
    }

    // The unread count arrives through a callback, and its result only sets the global
    // Constants.UNREAD_MESSAGE flag; no view is updated here.
    public void checkImStatus() {
        if (LesvinAppApplication.isLogin()) {
            final UserInfos userInfos = LesvinAppApplication.getUsers();
            if (userInfos != null) {
                KeFuSessionManager.getInstance().getUnreadCountSum(userInfos.getUID(),
                        count -> {
                            if (count > 0) {
                                Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_EXIST;
                            } else {
                                Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_UNEXIST;
                            }
                        });
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // The new intent is passed on, so the login screen receives these extras rather than the
        // original launch extras.
        if (redirectToLoginIfNeeded(intent)) {
            return;
        }
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // tab(0) selects the first TabHost tab, whatever content key that tab has.
        if (intent.getStringExtra("payedsuccess")!=null && intent.getStringExtra("payedsuccess").equals("payedsuccess")){
            tab(0);
        }else if (intent.getExtras().containsKey("fastEntry")) {
            FastEntry mEntry = (FastEntry) intent.getExtras().getSerializable("fastEntry");
            RouterNumberToRoute.turn(MainActivity.this, mEntry, null);

        } else if (intent.getExtras().containsKey("contentkey")){
            String key = intent.getStringExtra("contentkey");
            if (!TextUtils.isEmpty(key)) {
                // For a key with no matching tab, getMainTab returns a newly constructed
                // MainTabType, and the index used is that class's default value.
                tab(getMainTab(key).getIndex());
            }
        } else if (intent.getExtras().containsKey("nextPage")) {
            RouterMapping.start(MainActivity.this, intent.getExtras().getString("nextPage"));
        } else if (intent.getExtras().containsKey("start_launch_action")) {
            Intent launchAction = new Intent(MainActivity.this, StartMainActivity.class);
            launchAction.setAction(Intent.ACTION_MAIN);
            startActivity(launchAction);
            overridePendingTransition(0, 0);
            // Here MainActivity finishes after opening the start page, whereas the delayed launch
            // path in onCreate keeps it.
            finish();
        }
        else if (intent.getExtras().containsKey("EXTRA_ACTIVITY_TYPE")) {
            // "CART" selects the tab with key "002" and "HOME" the tab with key "000". Any other
            // value is ignored.
            if("CART".equals(intent.getStringExtra("EXTRA_ACTIVITY_TYPE"))){
                tab(getMainTab("002").getIndex());
            }else if("HOME".equals(intent.getStringExtra("EXTRA_ACTIVITY_TYPE"))){
                tab(getMainTab("000").getIndex());
            }
        }
    }

    // Both lookups of android.R.id.tabhost resolve in the same content view, so the listener set
    // just before stays attached.
    protected void initView() {
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tabHost.setOnTabChangedListener(this);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // updateTab must follow the tabWidget lookup, because initTabSpec inflates every indicator
        // into that widget.
        updateTab();
    }

    // Chooses navigation rows of type 1 under the gray strategy and of type 0 otherwise. With no
    // rows it builds the fixed four-tab bar; with rows it builds the custom bar in ll_bottom.
    public void updateTab() {

        // A single params object with weight 1 is shared by every indicator view created below.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams();
        params.weight = 1;

        List<BottomNavigationInfoV2> tabList = BottomNavigationInfoDBUtils.getInstance().findByType(LesvinAppApplication.getApplication().isGrayStrategy() ? 1 : 0);

        // Fallback layout: the native TabWidget is shown and ll_tab hidden, and the four tabs use
        // the TAG_ constants as ids. mIv_Overs stays empty, so getMainTab and changeColor find
        // nothing in this mode.
        if (tabList == null || tabList.size() == 0) {
            ll_tab.setVisibility(View.GONE);
            tabHost.setVisibility(View.VISIBLE);
            tabWidget.setVisibility(View.VISIBLE);
            //获取左侧第一个TAB按钮的标签
            TabHost.TabSpec tab1 = tabHost.newTabSpec(TAG_Shouye);

            // 定制TAB标签和图标
            tab1.setIndicator(initTabSpec(R.drawable.tab_shouye_item_selector
                    , getResources().getString(R.string.home_txt), tabWidget, params));
            //在TabSpec上添加Activity
            tab1.setContent(new Intent(this, RenvaRaMainActivity.class));

            tabHost.addTab(tab1);

            //获取左侧第二个TAB按钮的标签
            TabHost.TabSpec tab2 = tabHost.newTabSpec(TAG_search);
            // 添加图标和标签
            tab2.setIndicator(initTabSpec(R.drawable.tab_search_item_selector
                    , getResources().getString(R.string.search_txt), tabWidget, params));
            // 添加内容
            tab2.setContent(new Intent(this, SearchActivity2.class));
            tabHost.addTab(tab2);


            //获取中间的一个TAB按钮的标签
            TabHost.TabSpec tab3 = tabHost.newTabSpec(TAG_shoppingcar);

            tab3.setIndicator(initTabSpec(R.drawable.tab_shoppingcar_item_selector
                    , getResources().getString(R.string.shoppingcat_txt), tabWidget, params));

            // 设置TAB3的内容为一个Intent对象
            tab3.setContent(new Intent(this, ShoppingCartActivity.class));
            tabHost.addTab(tab3);

            //获取右侧第一个TAB按钮的标签
            TabHost.TabSpec tab4 = tabHost.newTabSpec(TAG_my);

            tab4.setIndicator(initTabSpec(R.drawable.tab_my_item_selector
                    , getResources().getString(R.string.my_txt), tabWidget, params));

            tab4.setContent(new Intent(this, MyCenterActivity.class));
            tabHost.addTab(tab4);

        } else {

            // Only the two lists and the custom bar are reset. Tabs already in the TabHost remain,
            // so the indices stored below assume the host starts empty, as it does when initView
            // calls this method.
            mBottomNavigationInfos.clear();
            mIv_Overs.clear();
            ll_bottom.removeAllViews();

            // mBottomNavigationInfos keeps only the rows that get a tab, so changeColor can read it
            // and mIv_Overs by the same position.
            for (int i = 0; i < tabList.size(); i++) {
                BottomNavigationInfoV2 navigationInfo = tabList.get(i);

                // A null row, or a row with no content key, gets no tab and no bar view, so the
                // index of each later tab is one lower per skipped row.
                if (navigationInfo == null || TextUtils.isEmpty(navigationInfo.getContentKey())){
                    continue;
                }

                LinearLayout ll_bottom_root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_main_bottom, null);
                ll_bottom_root.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                ImageView iv_over = (ImageView) ll_bottom_root.findViewById(R.id.iv_over);
                TextView tv_over = (TextView) ll_bottom_root.findViewById(R.id.tv_over);
                tv_over.setText(navigationInfo.getTitleName());
                // A row with isBroken equal to 1 gets a 60 by 42 dp icon; every other row gets 30
                // by 26 dp.
                if (navigationInfo.getIsBroken() == 1){
                    //是碎图
                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(MassageUtils.dip2px(60), MassageUtils.dip2px(42));
                    iv_over.setLayoutParams(params1 );
                } else {
                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(MassageUtils.dip2px(30), MassageUtils.dip2px(26));
                    iv_over.setLayoutParams(params1 );
                }
                //初始化参数
                if (mIv_Overs.isEmpty()) {
                    ImageLoadManager.Companion.getInstance().loadImage(this, navigationInfo.getSelectedImgUrl(), iv_over);
                    if(!TextUtils.isEmpty(navigationInfo.getSelectedColor())){
                        tv_over.setTextColor(Color.parseColor(navigationInfo.getSelectedColor()));
                    }
                } else {
                    ImageLoadManager.Companion.getInstance().loadImage(this, navigationInfo.getNoSelectedImgUrl(), iv_over);
                    if(!TextUtils.isEmpty(navigationInfo.getNoSelectedColor())){
                        tv_over.setTextColor(Color.parseColor(navigationInfo.getNoSelectedColor()));
                    }
                }

                // The tab id is the content key, which onTabChanged and getMainTab match on. Every
                // configured tab gets the same home indicator; the control the user taps is the
                // row view added to ll_bottom.
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(navigationInfo.getContentKey());
                tabSpec.setIndicator(initTabSpec(R.drawable.tab_shouye_item_selector
                        , getResources().getString(R.string.home_txt), tabWidget, params));

                // Only these six keys get tab content. TabHost.addTab throws
                // IllegalArgumentException for a spec with no content, so each stored row must
                // carry one of them.
                if(navigationInfo.getContentKey().equals("000")){
                    ll_bottom_root.setOnClickListener(v -> {
                        tab(getMainTab(navigationInfo.getContentKey()).getIndex());
                        changeColor(getMainTab(navigationInfo.getContentKey()).getIndex());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    tabSpec.setContent(new Intent(this, RenvaRaMainActivity.class));//定义首页
                }else if(navigationInfo.getContentKey().equals("005")){
                    ll_bottom_root.setOnClickListener(v -> {
                        if (!isCheckedInterceptor("005")) {
                            tab(getMainTab(navigationInfo.getContentKey()).getIndex());
                            changeColor(getMainTab(navigationInfo.getContentKey()).getIndex());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    tabSpec.setContent(new Intent(this, SearchActivity2.class));
                }else if(navigationInfo.getContentKey().equals("027")){
                    // Tapping this row opens the inquiry route through Router and does not switch
                    // tabs, although the tab still has InquiryActivity as its content.
                    ll_bottom_root.setOnClickListener(v -> {
                        Router.getInstance().openUri(this, "valralio://www.valralio.cn/inquiryVc", null);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    tabSpec.setContent(new Intent(this, InquiryActivity.class));
                }else if (navigationInfo.getContentKey().equals("002")) {
                    tabSpec.setContent(new Intent(this, ShoppingCartActivity.class));
                    ll_bottom_root.setOnClickListener(v -> {
                        if (!isCheckedInterceptor("002")) {
                            tab(getMainTab(navigationInfo.getContentKey()).getIndex());
                            changeColor(getMainTab(navigationInfo.getContentKey()).getIndex());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    // The badge exists only on the "002" row. Without that row, and in the fixed
                    // layout, the field stays null and setShoppingCarNum does nothing.
                    btn_shoppingcar_num = (Button) ll_bottom_root.findViewById(R.id.btn_shoppingcar_num);
                } else if (navigationInfo.getContentKey().equals("026")) {
                    tabSpec.setContent(new Intent(this, MyCenterActivity.class));
                    ll_bottom_root.setOnClickListener(v -> {
                        if (!isCheckedInterceptor("026")) {
                            tab(getMainTab(navigationInfo.getContentKey()).getIndex());
                            changeColor(getMainTab(navigationInfo.getContentKey()).getIndex());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }   else if (navigationInfo.getContentKey().equals("037")) {
                    tabSpec.setContent(new Intent(this, ModuleActivity.class));
                    ll_bottom_root.setOnClickListener(v -> {
                        if (!isCheckedInterceptor("026")) {
                            tab(getMainTab(navigationInfo.getContentKey()).getIndex());
                            changeColor(getMainTab(navigationInfo.getContentKey()).getIndex());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
                tabHost.addTab(tabSpec);
                ll_bottom.addView(ll_bottom_root);
                // Stores the TabHost index of this tab, which does not count rows skipped above.
                MainTabType mainTabType = new MainTabType(iv_over, tv_over,mIv_Overs.size(),navigationInfo.getContentKey());
                mIv_Overs.add(mainTabType);
                mBottomNavigationInfos.add(navigationInfo);
            }
            // Gives each child width 0 and weight 1, so the children share the bar equally: five
            // tabs take a fifth each.
            for (int i = 0; i < ll_bottom.getChildCount(); i++) {
                LinearLayout.LayoutParams ll_layoutParams = (LinearLayout.LayoutParams) ll_bottom.getChildAt(i).getLayoutParams();
                ll_layoutParams.width = 0;
                ll_layoutParams.weight=1;
                ll_layoutParams.gravity = Gravity.BOTTOM;
            }
            // A logged-out user always starts on the "000" tab.
            if (!LesvinAppApplication.isLogin()) {
                tab(getMainTab("000").getIndex());
            }
        }
    }

    // A linear search that returns the first entry whose content key matches, so with duplicate
    // keys the earlier tab wins. An empty key, an empty list or no match all give a fresh
    // MainTabType.
    private MainTabType getMainTab(String key){
        MainTabType mainTab = new MainTabType();
        if(TextUtils.isEmpty(key) || mIv_Overs.size() == 0){
            return mainTab;
        }

        for (int i = 0; i < mIv_Overs.size(); i++) {
            if(key.equals(mIv_Overs.get(i).getContentKey())){
                return mIv_Overs.get(i);
            }
        }
        return mainTab;
    }

    // Examples: 5 shows "5" at text size 10; 150 shows "99+" at size 8; 0 or a negative count
    // hides the badge. When no user is logged in, the badge is hidden whatever the count.
    public void setShoppingCarNum(int carNum) {
        if (btn_shoppingcar_num != null) {
            if (LesvinAppApplication.getUsers() != null) {
                if (carNum > 0) {
                    btn_shoppingcar_num.setVisibility(View.VISIBLE);

                    String text;
                    if (carNum > 99) {
                        btn_shoppingcar_num.setTextSize(8);
                        text = "99+";
                    } else {
                        text = "" + carNum;
                        btn_shoppingcar_num.setTextSize(10);
                    }
                    btn_shoppingcar_num.setText("" + text);
                } else {
                    btn_shoppingcar_num.setVisibility(View.GONE);
                }
            } else {
                btn_shoppingcar_num.setVisibility(View.GONE);
            }
        }
    }

    // Works because list position equals TabHost index. For example, changeColor(2) on four tabs
    // sets tab 2 to its selected color and image and tabs 0, 1 and 3 to their unselected ones. A
    // row with an empty color for its state keeps both its text color and its image.
    private void changeColor(final int index) {
        for (int i = 0; i < mBottomNavigationInfos.size(); i++) {
            if (index == i) {
                if (mBottomNavigationInfos.get(i) == null || TextUtils.isEmpty(mBottomNavigationInfos.get(i).getSelectedColor())) {
                    continue;
                }
                mIv_Overs.get(i).getTv_over().setTextColor(Color.parseColor(mBottomNavigationInfos.get(i).getSelectedColor()));
                ImageLoadManager.Companion.getInstance().loadImage(this, mBottomNavigationInfos.get(i).getSelectedImgUrl(), mIv_Overs.get(i).getIv_over());
            } else {
                if (mBottomNavigationInfos.get(i) == null || TextUtils.isEmpty(mBottomNavigationInfos.get(i).getNoSelectedColor())) {
                    continue;
                }
                mIv_Overs.get(i).getTv_over().setTextColor(Color.parseColor(mBottomNavigationInfos.get(i).getNoSelectedColor()));
                ImageLoadManager.Companion.getInstance().loadImage(this, mBottomNavigationInfos.get(i).getNoSelectedImgUrl(), mIv_Overs.get(i).getIv_over());
            }

        }
    }

    // Each Constants.Environment value maps to a fixed iswork string, and any environment not
    // listed sends "2". The same mapping is built again as form parameters for the older endpoint.
    private void refreshH5url() {
        JSONObject body = new JSONObject();
        try {
            if (Constants.environment == Constants.Environment.OFFICIALLY)
                body.put("iswork", "0");
            else if (Constants.environment == Constants.Environment.TUHUTEST)
                body.put("iswork", "3");
            else if(Constants.environment== Constants.Environment.UT){
                body.put("iswork", "4");
            }
            else
                body.put("iswork", "2");
        } catch (Exception e) {
        }

        // The switch picks a JSON request to the new endpoint or a form request to the old one.
        // Both parse the "body" object into resetH5Url. Failures are ignored, so the URL fields
        // keep their previous values.
        if (ApiUpdateSwitch.isApiUpdated) {
            String url = URL.HTTP_GetH5UrlForApp;
            RequestUtil.getInstance().requestJ("getH5Url", body, "getH5Url", url, new RequestResultCallBack() {
                @Override
                public void Success(String json) {
                    try {
                        JSONObject json_Body = new JSONObject(json)
                                .getJSONObject("body");
                        resetH5Url(json_Body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void Fail(String json) {
                }
            });
        } else {
            RequestParams params = new RequestParams();
            try {
                if (Constants.environment == Constants.Environment.OFFICIALLY)
                    params.put("iswork", "0");
                else if (Constants.environment == Constants.Environment.TUHUTEST)
                    params.put("iswork", "3");
                else if(Constants.environment== Constants.Environment.UT){
                    params.put("iswork", "4");
                }
                else
                    params.put("iswork", "2");
            } catch (Exception e) {
            }
            String url = URL.HTTP_GetH5UrlForApp_OLD;
            RequestUtil.getInstance().request("getH5Url", params, "getH5Url", url,
                    new RequestResultCallBack() {
                        @Override
                        public void Success(String json) {
                            try {
                                JSONObject json_Body = new JSONObject(json)
                                        .getJSONObject("body");
                                resetH5Url(json_Body);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void Fail(String json) {
                        }

                    });
        }

    }

    // The new API nests the URL set under "urls" and the old one under "Urls", as a JSON string
    // parsed into H5Urls. If Data or the parsed object is null, the exception is caught before any
    // field changes.
    private void resetH5Url(JSONObject body) {
        try {
            JSONObject data = body
                    .optJSONObject("Data");
            H5Urls h5Urls;
            if (ApiUpdateSwitch.isApiUpdated) {
                h5Urls = JsonParser.parseObject(data.optString("urls"), H5Urls.class);
            } else {
                h5Urls = JsonParser.parseObject(data.optString("Urls"), H5Urls.class);
            }
            // The official environment overwrites the production URL fields and every other
            // environment the _TEST fields. Empty values leave a field as it was, while QrPay
            // below is written in both cases.
            if (Constants.environment == Constants.Environment.OFFICIALLY) {
                if (!TextUtils.isEmpty(h5Urls.getPayOutMethod()))
                    URL.HTTP_APPLY_URL = h5Urls.getPayOutMethod();
                if (!TextUtils.isEmpty(h5Urls.getPayOutDetail()))
                    URL.HTTP_CustomerDetail_URL = h5Urls.getPayOutDetail();
                if (!TextUtils.isEmpty(h5Urls.getPayOutList()))
                    URL.HTTP_CustomerIndex = h5Urls.getPayOutList();
                if (!TextUtils.isEmpty(h5Urls.getMyPoints()))
                    URL.HTTP_BULID_URL = h5Urls.getMyPoints();
                if (!TextUtils.isEmpty(h5Urls.getFinanciallous()))
                    URL.HTTP_APPLICANT_URL = h5Urls.getFinanciallous();
                if (!TextUtils.isEmpty(h5Urls.getFlashSale()))
                    URL.HTTP_SHOW_BUY_URL = h5Urls.getFlashSale();
                if (!TextUtils.isEmpty(h5Urls.getProductInfo()))
                    URL.HTTP_SHARE_PRODUCT_DETAIL_URL = h5Urls.getProductInfo();
                if (!TextUtils.isEmpty(h5Urls.getInquryPayOutList()))
                    URL.HTTP_INQUERY_PAYOUT_LIST_URL = h5Urls.getInquryPayOutList();

            } else {
                if (!TextUtils.isEmpty(h5Urls.getPayOutMethod()))
                    URL.HTTP_APPLY_URL_TEST = h5Urls.getPayOutMethod();
                if (!TextUtils.isEmpty(h5Urls.getPayOutDetail()))
                    URL.HTTP_CustomerDetail_URL_TEST = h5Urls.getPayOutDetail();
                if (!TextUtils.isEmpty(h5Urls.getPayOutList()))
                    URL.HTTP_CustomerIndex_TEST = h5Urls.getPayOutList();
                if (!TextUtils.isEmpty(h5Urls.getMyPoints()))
                    URL.HTTP_BULID_URL_TEST = h5Urls.getMyPoints();
                if (!TextUtils.isEmpty(h5Urls.getFinanciallous()))
                    URL.HTTP_APPLICANT_URL_TEST = h5Urls.getFinanciallous();
                if (!TextUtils.isEmpty(h5Urls.getFlashSale()))
                    URL.HTTP_SHOW_BUY_URL_TEST = h5Urls.getFlashSale();
                if (!TextUtils.isEmpty(h5Urls.getProductInfo()))
                    URL.HTTP_SHARE_PRODUCT_DETAIL_URL_TEST = h5Urls.getProductInfo();
                if (!TextUtils.isEmpty(h5Urls.getInquryPayOutList()))
                    URL.HTTP_INQUERY_PAYOUT_LIST_URL_TEST = h5Urls.getInquryPayOutList();
            }

            if (!TextUtils.isEmpty(h5Urls.getQrPay()))
                URL.HTTP_QR_PAY = h5Urls.getQrPay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns true when the tab switch must be blocked. A logged-out user has their login data
    // cleared and the login screen opened. A logged-in user is blocked whenever
    // AuthorCheckUtil.first returns true.
    private boolean isCheckedInterceptor(String key) {
        if (LesvinAppApplication.getUsers() == null) {//未登录
            ClearLoginInfo.getInstance().clearLogin(this);
            LoginNavigation.openLogin(this);
            return true;
        } else {//已登陆
            boolean inetercept = AuthorCheckUtil.first(this, LesvinAppApplication.getUsers());
            return inetercept;
        }
    }


    // The badge button stays visible only when the label equals the shopping-cart string, and it
    // is hidden and set to "0" for every tab when no user is logged in. Tab type is recognized by
    // comparing the label with string resources, so every configured tab, labelled with the home
    // string, gets a listener that never consumes.
    private View initTabSpec(int imagebgRes, final String name,
                             TabWidget mTabWidget, TableLayout.LayoutParams params) {
        View view = inflater.inflate(R.layout.ui_tabhost_item, mTabWidget,
                false);
        view.setLayoutParams(params);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_main);
        imageView.setImageResource(imagebgRes);
        Button btn = (Button) view.findViewById(R.id.tv_shoppingcar_num);
        TextView textView = (TextView) view.findViewById(R.id.tab_itme_txt);
        textView.setText(name);
        textView.setTextColor(getResources().getColorStateList(
                R.color.tab_service_text_item_selector));
        if (name
                .equals(getResources().getString(R.string.shoppingcat_txt))) {

            LinearLayout.LayoutParams btn_params = (LinearLayout.LayoutParams) textView
                    .getLayoutParams();
            btn_params.leftMargin = MassageUtils.dip2px(2);
            textView.setLayoutParams(btn_params);
        } else {
            btn.setVisibility(View.GONE);
        }
        if (LesvinAppApplication.getUsers() == null) {
            btn.setText("0");
            btn.setVisibility(View.GONE);
        }
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the "my" label is intercepted, and only on ACTION_UP. Returning true
                // consumes the touch so the tab does not switch: always when logged out, and when
                // logged in whenever AuthorCheckUtil.first returns true. Every other label returns
                // false.
                if (getResources().getString(R.string.home_txt).equals(name) || getResources().getString(R.string.search_txt).equals(name)) {
                } else if (getResources().getString(R.string.my_txt)
                        .equals(name)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP://登陆是需要校验授权结果 跳转对应页面
                            if (LesvinAppApplication.getUsers() == null) {
                                ClearLoginInfo.getInstance().clearLogin(MainActivity.this);
                                LoginNavigation.openLogin(MainActivity.this);
                            } else {
                                return AuthorCheckUtil.first(MainActivity.this, LesvinAppApplication.getUsers());
                            }
                            return true;
                    }

                }
                return false;
            }

        };
        view.setOnTouchListener(listener);
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Both the fixed tag ids and the configured content keys are matched. A null id is only
        // tracked, and an id not listed, such as "027", leaves the status bar as it is.
        if (tabId == null) {
            SensorsDataAutoTrackHelper.trackTabHost(tabId);
            return;
        }
        if (TAG_search.equals(tabId) || tabId.equals("005")) {
            StatusBarUtil.setColor(MainActivity.this, getResources().getColor(R.color.white_text_color), 0);
            StatusBarUtil.setLightMode(MainActivity.this);
        } else if (TAG_Shouye.equals(tabId) || tabId.equals("000")) {
            StatusBarUtil.setColor(MainActivity.this, getResources().getColor(R.color.white_text_color), 0);
        } else if (TAG_shoppingcar.equals(tabId) || tabId.equals("002")) {
            StatusBarUtil.setColor(MainActivity.this, getResources().getColor(R.color.white_text_color), 0);
            StatusBarUtil.setLightMode(MainActivity.this);
        } else if (TAG_my.equals(tabId) || tabId.equals("026")) {
            StatusBarUtil.setColor(MainActivity.this, getResources().getColor(R.color.accent_red), 0);
        }else if (tabId.equals("037")) {
            StatusBarManagerKt.SetStatusStrategry(StatusStrategry.GRAY_F6, this);
        }
        SensorsDataAutoTrackHelper.trackTabHost(tabId);
    }


    public void setStatusBarColor(int color_relative) {
        SystemUtils.setStatusBarColor(this, color_relative);
    }


    // One field shared by all requests, so a new request replaces the listener of any request
    // still waiting for a result.
    PermissionListener permissionListener;

    SimpleDialog dialog;



    // The activity argument is used only to show the snackbar. The request itself is made from
    // this activity, so its result arrives in onRequestPermissionsResult here.
    public void setPermissionListener(Activity activity, PermissionListener listener, String[] permissions) {
        if (permissions != null && permissions.length != 0) {
            permissionListener = listener;

            PermissionTipUtil.showSnackBar(activity, permissions);
            requestRuntimePermission(permissions);
        }
    }

    public void setPermissionListener(PermissionListener listener, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        permissionListener = listener;
        PermissionTipUtil.showSnackBar(this, permissions);
        requestRuntimePermission(permissions);
    }

    // Only permissions not yet granted are requested, always with request code 1. When all are
    // already granted, onGranted runs at once and no system dialog appears.
    private void requestRuntimePermission(String[] permissions) {
        LogUtils.i("Location:requestRuntimePermission");
        List<String> requestList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission);
            }
        }
        if (!requestList.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestList.toArray(new String[requestList.size()]), 1);
        } else {
            if (permissionListener != null) {
                permissionListener.onGranted();
            }
        }
    }

    // Built once, with the tip text of the first permission that needed it, and reused for later
    // denials.
    TwoBtnDialog permissionTipDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.i("onRequestPermissionsResult:" + requestCode);
        PermissionTipUtil.dismissSnackBar();
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                List<String> deniedList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permission);
                    }
                }

                // onDenied receives every denied permission. The tip dialog is then shown for the
                // first denied permission whose rationale check returns false, for example one
                // denied with "don't ask again", and the loop stops there.
                if (!deniedList.isEmpty()) {
                    if (permissionListener != null) {
                        permissionListener.onDenied(deniedList);
                    }

                    // 检查是否有授权操作，拒绝选择后将不再提醒
                    for (String rationale : deniedList) {
                        boolean shouldShowRequestPermissionRationale =
                                ActivityCompat.shouldShowRequestPermissionRationale(this, rationale);
                        LogUtils.i("rationale=" + rationale + "," + shouldShowRequestPermissionRationale);
                        if (!shouldShowRequestPermissionRationale) {
                            String tip_info = PermissionUtil.NO_PERMISSION_TIP_MAP.get(rationale);
                            // Falls back to the generic text telling the user to open settings and
                            // grant the permission.
                            if (TextUtils.isEmpty(tip_info)) {
                                tip_info = "请前往设置界面设置相应权限";
                            }
                            if (permissionTipDialog == null) {
                                permissionTipDialog = new TwoBtnDialog(this, "提示", tip_info, "放弃", "继续");
                                permissionTipDialog.setLeftBtnClickListener(() -> {
                                    permissionTipDialog.dismiss();
                                });
                                permissionTipDialog.setRightBtnClickListener(() -> {
                                    goToSetting();
                                    permissionTipDialog.dismiss();
                                });
                            }
                            permissionTipDialog.show();
                            return;
                        }
                    }
                } else {
                    // Reached only when every permission in the result was granted.
                    PermissionTipUtil.setPermissionSet(MainActivity.this, permissions);
                    if (permissionListener != null) {
                        permissionListener.onGranted();
                    }

                }
            }

        }
    }

    // Opens this package's app-details settings page. If the system cannot start it, a toast asks
    // the user to open the settings by hand.
    public void goToSetting() {
        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(localIntent);
        } catch (Exception e) {
            Toast.makeText(this, "跳转失败，请手动打开应用设置界面授予权限", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The LoginSuccessReceiver entry is not removed here; because it is held through a
        // WeakReference, it does not keep the activity alive.
        mBottomNavigationInfos.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void loginSuccess() {
        boolean saasPermission = UserInfoUtils.onlySaasPermission(this);
        if (saasPermission) {
            boolean certificating = AuthorCheckUtil.isNeedCertificating(this, LesvinAppApplication.getUsers());
            if (!certificating) {
                UserInfoUtils.routeToSaas(this);
                UserInfoUtils.cacheUserStoreInfo(this, LesvinAppApplication.getContext().store);
            } else {
                UserInfoUtils.clearUserStoreInfo(this);
            }
        } else {
            UserInfoUtils.clearUserStoreInfo(this);
        }
        queryPaymentReminderInfo();
        queryIdentityInfo();
    }

    // Delivered on the main thread, so the location dialog can be built here directly.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopChange(ChangeShopEvent changeShopEvent) {
        showCompleteLocationDialog();
        queryIdentityInfo();
    }

    // Does nothing without a logged-in user ID. Otherwise it posts {"identityId": uid} and stores
    // the returned identity name and mobile as LoginInfo. A missing "data" gives an empty string,
    // which Gson parses to null, so nothing is saved; failures are ignored.
    public void queryIdentityInfo() {
        String identityId = null;
        if (LesvinAppApplication.getUsers() != null) {
            identityId = LesvinAppApplication.getUsers().getUID();
        }
        if (TextUtils.isEmpty(identityId)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("identityId", identityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = URL.HTTP_ACCOUNT_INFO;
        RemoteService.getInstance().postJson(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(),
                Constants.MALL_Token, url, body.toString(), new OutUseCallback() {
                    @Override
                    public void Success(JSONObject content, Map<String, Object> extras) {
                        String data = content.optString("data");
                        AccountInfo accountInfo = new Gson().fromJson(data, AccountInfo.class);
                        if (accountInfo != null && accountInfo.getIdentityInfo() != null) {
                            LoginInfo info = new LoginInfo(accountInfo.getIdentityInfo().getIdentityName(),
                                    accountInfo.getIdentityInfo().getMobile());
                            LesvinAppApplication.saveLoginInfo(info);
                        }
                    }

                    @Override
                    public void Fail(Throwable e, Map<String, Object> extras) {

                    }
                }, "queryIdentityInfo");
    }

    /**
     * 检测版本更新
     */
    public void Update() {
        // Status 0 or 1 goes to DownloadApk.checkVersion, whose callback then shows the location
        // dialog. Status 2 shows that dialog first and may open an action dialog. Any other status
        // does nothing. On failure the code reports a monitor event and still shows the location
        // dialog.
        RequestParams params = new RequestParams();
        params.put("option", "Update");
        String app_version = "";
        try {
            app_version = LesvinAppApplication.getApplication().getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("curVersion", app_version);
        params.put("from", "1");
        params.put("app_token", MassageUtils.getFromSP(getApplicationContext(), Constants.ID_info, Constants.Token));
        params.put("curVersion", app_version);
        RequestUtil.getInstance().request("Update", params, MainActivity.class.getSimpleName(), URL.HTTP_URL_upgrade, new RequestResultCallBack() {
            @Override
            public void Success(String json) {
                try {
                    JSONObject json_Body = new JSONObject(json).getJSONObject("body");
                    JSONObject data = json_Body.optJSONObject("Data");
                    final String downloadURL = data.optString("CurrentVersion");
                    String msg = data.optString("UpdateMsg");//下载提示的说明
                    int status = data.optInt("Status");
                    if (status == 0 || status == 1) {
                        DownloadApk.getInstance(MainActivity.this)
                                .checkVersion(msg, downloadURL, status,
                                        (Callback<Void>) data1 -> showCompleteLocationDialog());
                    } else if (status == 2) {
                        showCompleteLocationDialog();
                        int action = data.optInt("LoginAction");//1代表退出应用 3代表打开URL
                        // A LoginAction of 0 means no dialog; other values go to RemindDialog with
                        // the server's message and URL.
                        if (action == 0) {
                            return;
                        }
                        String title = data.optString("SystemMsg");//提示语
                        String url = data.optString("URL");
                        RemindDialog(action, title, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String json) {
                AppUtil.reportMonitorEvent("app_upgrade");
                showCompleteLocationDialog();
            }
        });
    }


    // Confirming with action 1 finishes this activity and ends the process through System.exit(0).
    // Action 3 opens the URL in BannerDiscountCouponActivity with an empty title when the URL is
    // non-null. Any other action, and cancel, do nothing.
    public void RemindDialog(final int action, String title, final String homeurl) {//弹框
        new ActionDialog(this, title, new ActionDialog.OnDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                if (action == 1) {
                    finish();
                    System.exit(0);
                }
                if (action == 3) {
                    if (homeurl != null) {
                        Intent intent = new Intent(MainActivity.this, BannerDiscountCouponActivity.class)
                                .putExtra("url", homeurl).putExtra("title", "");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onDialogCancleClick() {

            }
        }, false, action);
    }

    // Shown only when all of these hold: a user is logged in, the login type equals "QPLShop", no
    // dialog has been created yet, and isCheck is "1". Because the field is never reset, the
    // dialog is built at most once per activity instance.
    private void showCompleteLocationDialog() {
        UserInfos users = LesvinAppApplication.getUsers();
        if (null == users) {
            return;
        }
        String loginType = AppUtil.getNewLoginType(this);
        if (!"QPLShop".equals(loginType)) {
            return;
        }
        if (dialog != null) {//已创建过
            return;
        }

        if (!"1".equals(users.getIsCheck())) {
            return;
        }
        // A coordinate below the threshold counts as missing, including zero and negative values.
        // Longitude 0.0 shows the dialog, while longitude 120.5 with latitude 30.2 does not.
        if (users.getLon() < 1e-06 || users.getLat() < 1e-07) {
            boolean cancelable = false;
            dialog = new SimpleDialog(this, "提示", "门店定位信息不全，请确定定位", "确定", cancelable);
            dialog.setBtnClickListener(() -> {
                Intent mapIntent = new Intent(this, AddressSearchMapActivity.class);
                // The map opens on a default city unless the user has a city name. The address
                // falls back to that city and is replaced by the user's own address when one is
                // set.
                String city = Constants.DEFAULT_LOCATION_SHANGHAI_CITY;
                String address = Constants.DEFAULT_LOCATION_SHANGHAI_CITY;
                if (!TextUtils.isEmpty(users.getCityName())) {
                    city = users.getCityName();
                    address = city;
                }
                if (!TextUtils.isEmpty(users.getAddress())) {
                    address = users.getAddress();
                }
                mapIntent.putExtra("city", city);
                mapIntent.putExtra("address", address);
                mapIntent.putExtra("extra_from_main_page", true);
                startActivity(mapIntent);
            });
            dialog.show();
        }
    }

    // Dismissing leaves the dialog field non-null, so showCompleteLocationDialog will not build it
    // again in this activity.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedShopLocationSuccess(UpdateLocationSuccessEvent updateLocationSuccessEvent) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // Posts an empty JSON body. The reminder dialog appears only when body.success is true and
    // data is non-empty after JSONSolveNULL.NullToStr.
    private void queryPaymentReminderInfo() {
        JSONObject mBody = new JSONObject();
        RequestUtil.getInstance().requestJ("PAYMENT_REMINDER", mBody, MainActivity.class.getSimpleName(), URL.PAYMENT_REMINDER, new RequestResultCallBack() {
            @Override
            public void Success(String json) {
                try {
                    JSONObject body = new JSONObject(json).optJSONObject("body");
                    boolean success = body.optBoolean("success");
                    if (success) {
                        String data = JSONSolveNULL.NullToStr(body.optString("data"));
                        if (!TextUtils.isEmpty(data)) {
                            AppUtil.Payment.showPaymentReminderDialog(MainActivity.this, data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String json) {

            }
        });
    }


    // Returns true while finishing as well as when logged out, so callers stop in both cases.
    private boolean redirectToLoginIfNeeded() {
        return redirectToLoginIfNeeded(getIntent());
    }

    // The entry intent goes to the login screen so that navigation can continue from it after
    // login.
    private boolean redirectToLoginIfNeeded(Intent mainEntry) {
        if (isFinishing()) {
            return true;
        }
        if (!LesvinAppApplication.isLogin()) {
            LoginNavigation.openLogin(this, mainEntry);
            return true;
        }
        return false;
    }

    // An empty TOKEN_V2 with a MALL_Token present counts as an expired session: a toast is shown
    // and the login is cleared. On the older API a Logout request is also sent, and its result is
    // only logged.
    private void loginStatusCompact() {
        if (TextUtils.isEmpty(Constants.TOKEN_V2)
                && !TextUtils.isEmpty(Constants.MALL_Token)) {
            Toast.makeText(this, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
            ClearLoginInfo.getInstance().clearLogin(this);
            if (!ApiUpdateSwitch.isApiUpdated) {
                RequestUtil.getInstance().request("Logout", new RequestParams(), MainActivity.class.getSimpleName(),
                        URL.HTTP_Logout, new RequestResultCallBack() {
                            @Override
                            public void Success(String json) {
                                LogUtils.i("LogoutService:Success=" + json);
                            }

                            @Override
                            public void Fail(String json) {
                                LogUtils.i("LogoutService:Fail=" + json);
                            }
                        });
            }
        }
    }
}
