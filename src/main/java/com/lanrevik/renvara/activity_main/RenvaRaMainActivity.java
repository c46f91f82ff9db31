/*
 * Runs a home screen built from a pull-to-refresh list. The list header holds a search box, an
 * image carousel and a grid of shortcut entries, and the screen also shows a floating corner ad
 * and a popup or background image placed in the parent MainActivity's shared frame_banner. The
 * carousel, grid and floating ad are first painted from the on-device cache (mCache) and then
 * refreshed by posting named requests through client. Each reply comes back into
 * notifyDataChanged, which switches on the reply's method name and either stores the body through
 * decideCache before redrawing or hands it to ResourcesManager. Login, logout, shop-change and
 * address events re-issue requests and update the location label, while lifecycle callbacks pair
 * wake-lock acquire and release and list scrolling drives the ImageHandler message cycle.
 */
package com.lanrevik.renvara.activity_main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.DorteMex.bridge.util.StringUtil;

import com.android.tuhukefu.KeFuManager;
import com.renvara.push.cache.QplCache;
import com.renvara.push.core.PushCore;
import com.lanrarel.router.Router;
import com.brivomex.UserInfos;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.permissions.PermissionListener;
import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.activity_search.SearchKeywordDialogActivity;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;
import com.lanrevik.renvara.autotrack.AutoTrackProperty;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.broadcast.LoginSuccessReceiver;
import com.lanrevik.renvara.check.AddressCheck;
import com.lanrevik.renvara.eventbus.AddressChangedEvent;
import com.lanrevik.renvara.eventbus.ChangeShopEvent;
import com.lanrevik.renvara.eventbus.LogoutEvent;
import com.lanrevik.renvara.listener.ILoginSuccess;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.MainPageBannerModel;
import com.lanrevik.renvara.model.ResourceInfo;
import com.lanrevik.renvara.model.Statistic;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.service.HomeListenerService;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.AuthorCheckUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.ResourcesManager;
import com.lanrevik.renvara.utils.RxjavaUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.GridViewPanel;
import com.lanrevik.renvara.widgets.RoundImageView;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.tti.TTIBean;
import com.dortemex.tti.TTIPerformanceMonitor;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class RenvaRaMainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        ILoginSuccess {

    /**
     * Pull-to-refresh wrapper around the home list; mListView below is its inner ListView, which
     * receives the header view and is handed to ResourcesManager.
     */
    private PullToRefreshListView pullListview;
    private ListView mListView;
    private ImageView iv_scan;
    private ImageView iv_notice;
    private ImageView iv_location;
    TextView tv_location;
    LinearLayout ll_location;

    private Banner bannerView;


    private GridViewPanel gvPanel;
    private ImageView new_indicator;
    private TextView tvSearch;

    /**
     * Holds the activity only through a WeakReference, so handleMessage returns early for messages
     * still queued after the activity has been collected.
     */
    private ImageHandler handler = new ImageHandler(
            new WeakReference<RenvaRaMainActivity>(this));

    private ArrayList<View> views = new ArrayList<View>();

    /**
     * Backing list for the home list; it is passed to ResourcesManager in initView together with
     * mListView and the pull-to-refresh view.
     */
    private List<BaseMode> listdata = new ArrayList<BaseMode>();
    /**
     * Screen width as MassageUtils reports it, read once when the activity object is constructed;
     * it sizes the popup image and places the floating ad at the right edge.
     */
    private float width = MassageUtils.getSceenWidth();

    /**
     * 屏幕管理
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Time of the last back press that showed the "press again" toast; a second press within 2000
     * ms of it exits the app.
     */
    private long exitTime = 0;
    /**
     * Built from the latest popup reply in notifyDataChanged; exit_brannder and show_image read
     * its fields for statistics, so they rely on a popup reply having been parsed first.
     */
    ResourceInfo popResourceInfo;
    /**
     * Parsed floating-ad data, from the cache or from a fresh reply; data() skips re-parsing the
     * cached copy once this is set.
     */
    ResourceInfo fixResourceInfo;

    private FrameLayout frame_layout;
    LinearLayout linear_index;
    /**
     * Popup image width is 290/375 of the screen width, and the height keeps a 790:580 ratio. For
     * a 1080 width: 1080 * 290 / 375 = 835.2, then 835.2 * 790 / 580 = 1137.6, cast to 835 x 1137
     * where the layout params are built.
     */
    float iv_banner_width = width * 290f / 375f;
    float iv_banner_height = iv_banner_width * 790f / 580f;
    /**
     * Whether the last popup reply carried a usable image; onResume uses it to decide frame_banner
     * visibility once is_request is set.
     */
    private boolean mIsBannerHasImg;
    /**
     * Cache names for the carousel and grid replies; decideCache is also given the same name with
     * "_Key" appended.
     */
    private static final String NEW_BANNER_CACHE = "NEW_BANNER_CACHE";
    private static final String NEW_GRID_CACHE = "NEW_GRID_CACHE";
    /**
     * Set when a popup reply with a url arrives; onResume consumes it once to bring frame_banner
     * visibility in line with mIsBannerHasImg.
     */
    private boolean is_request = false;

    /**
     * Created in initView, so loginSuccess, the logout handler, pull refresh and onActivityResult
     * all depend on initView having run first.
     */
    private ResourcesManager resourcesManager;
    /**
     * 1 while the list is being touched or flung, 0 when idle; ImageHandler ignores every message
     * while it is 1.
     */
    public int scrollstate;

    public RenvaRaMainActivity() {
        // BaseActivity reads activity_LayoutId for the content layout; setting it in the
        // constructor puts it in place before any onCreate runs.
        activity_LayoutId = R.layout.main_lay;
    }

    public ResourceInfo getPopResourceInfo() {
        return popResourceInfo;
    }
    /**
     * The persistable overload also starts the home timing track, as the one-argument onCreate
     * does, so the start is recorded whichever overload the framework invokes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        LesvinAppApplication.appHomeTimeTrackStart();
    }
    /**
     * Coming back from the stopped state re-runs data(), repeating the cache paint and the
     * fixed-ad, carousel and grid requests; the popup request and the list reload are not repeated
     * here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        data();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新properties
        SensorBuryData.updateProperties();
        // Paired with releaseWakeLock in onStop; acquireWakeLock does nothing while the field
        // still holds a lock.
        acquireWakeLock();

        // notifyDataChanged only draws popup or background images while IS_MAIN_SHOW equals
        // MAIN_SHOW; onStop switches it back to NO_MAIN_SHOW.
        Constants.IS_MAIN_SHOW = Constants.MAIN_SHOW;

        // RenvaRaMainActivity主页 banner是否显示
        if (is_request && MainActivity.frame_banner.getChildCount() > 0) {
            is_request = false;
            if (mIsBannerHasImg) {
                MainActivity.frame_banner.setVisibility(View.VISIBLE);
            } else {
                MainActivity.frame_banner.setVisibility(View.GONE);
            }
        }

        // When the application's login flag is set, request the second popup option, whose reply
        // inflates a popup into frame_banner; clearing the flag makes this fire once per flag set.
        if (LesvinAppApplication.login) {
            ShowPop("GetHomePopAdsResourceInfo2");
            LesvinAppApplication.login = false;
        }

        // Cart count is requested only for users whose isCheck is "1", while the unread check runs
        // for every logged-in user; logged-out users get a zero cart badge on the parent and a
        // hidden unread indicator.
        if (LesvinAppApplication.isLogin()) {

            if ("1".equalsIgnoreCase(LesvinAppApplication.getUsers().getIsCheck())) {
                ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
            }
            IsExistNoRead();
        } else {
            if (getParent() instanceof MainActivity) {
                ((MainActivity) getParent()).setShoppingCarNum(0);
            }
            new_indicator.setVisibility(View.GONE);
        }


    }

    /**
     * Clearing the main-show state stops popup replies that arrive while the screen is hidden from
     * drawing, and the wake lock taken in onResume is released.
     */
    @Override
    protected void onStop() {
        super.onStop();

        Constants.IS_MAIN_SHOW = Constants.NO_MAIN_SHOW;
        releaseWakeLock();

    }

    /**
     * Records a tracking click and a HomeClick statistic, then opens the keyword search screen
     * with productlist set to "1". Tracking errors are caught so they cannot block navigation.
     */
    public void searchKeywordClick(View v) {
        //首页搜索事件
        try {
            JSONObject config = new JSONObject();
            config.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("main"));
            AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain", config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Statistic statistic = new Statistic();
        statistic.setContentParameter("");
        statistic.setModelType("HomeSearch");
        statistic.setPosition("HomeSearch");
        statistic_fun("HomeClick", "", "", statistic);
        startActivity(new Intent(this, SearchKeywordDialogActivity.class).putExtra("productlist", "1"));
    }

    /**
     * Records a HomeScan statistic and then routes to login when there is no user, or to the scan
     * route when AuthorCheckUtil.first returns false. On API 23 and above the routing waits for
     * the camera permission, requested through the parent MainActivity; a denial does nothing.
     */
    public void scanClick(View v) {
        Statistic statistic = new Statistic();
        statistic.setContentParameter("");
        statistic.setModelType("HomeScan");
        statistic.setPosition("HomeScan");
        statistic_fun("HomeClick", "", "", statistic);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            ((MainActivity) getParent()).setPermissionListener(new PermissionListener() {
                @Override
                public void onGranted() {
                    if (LesvinAppApplication.getUsers() == null) {

                        RouterMapping.start(RenvaRaMainActivity.this, "valralio://www.valralio.cn/LoginActivity");

                    } else {

                        if (!AuthorCheckUtil.first(RenvaRaMainActivity.this, LesvinAppApplication.getUsers()))
                            RouterMapping.start(RenvaRaMainActivity.this,"valralio://www.valralio.cn/qcode");

                    }
                }

                @Override
                public void onDenied(List<String> deniedPermission) {

                }
            }, new String[]{"android.permission.CAMERA"});
        } else {
            if (LesvinAppApplication.getUsers() == null) {
                RouterMapping.start(this, "valralio://www.valralio.cn/LoginActivity");
            } else {

                if (!AuthorCheckUtil.first(RenvaRaMainActivity.this, LesvinAppApplication.getUsers()))
                    RouterMapping.start(RenvaRaMainActivity.this,"valralio://www.valralio.cn/qcode");

            }
        }
    }

    /**
     * isClickValid rejects rapid repeat taps before the message-center route is opened.
     */
    public void noticeClick(View v) {
        if (!UIUtils.isClickValid()) {
            return;
        }

        Router.getInstance().openUri(this, "valralio://www.valralio.cn/notiMessage",null);
    }

    /**
     * isAddActivity is set before super.onCreate so it is already in place when BaseActivity's
     * onCreate runs, and the home timing track starts before the layout work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isAddActivity = false;
        LesvinAppApplication.appHomeTimeTrackStart();
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
        // The CompositeDisposable has to exist before onRefresh below, because data() adds its
        // cache subscriptions to it.
        compositeDisposable = new CompositeDisposable();
        contentView.setBackgroundColor(getResources().getColor(R.color.white));
        cancelFullProgressView();
        no_net = true;

        // The home-key watcher is started here and stopped in onDestroy.
        registerHomeListener();
        LesvinAppApplication.refer = true;
        acquireWakeLock(); // 屏幕管理

        cachePageNet = true;
        Log.d("环境", Constants.environment + "");
        // Records whether the cache lacks an APP_Banner array.
        whether_list = mCache.getAsJSONArray("APP_Banner") == null;
        // The first popup option takes the background-image branch in notifyDataChanged.
        ShowPop("GetHomePopAdsResourceInfo"); // 加载背景图片，控制隐藏显示，首页顶部banner
        // onRefresh only calls data(): the cache paint followed by the fixed-ad, carousel and grid
        // requests.
        onRefresh();
        if (LesvinAppApplication.isLogin()) {
            GetUserInfoById();
        }

        // 注册登录成功回调
        LoginSuccessReceiver.addActivity(new WeakReference<>((ILoginSuccess) this));

        // The push token is sent once per process: only while isPushTokenSaved is false, which the
        // savePushToken reply sets. The work is posted to a Handler on the current thread's
        // looper, and an empty cached token sends nothing.
        if (!LesvinAppApplication.isPushTokenSaved) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    String pushToken = QplCache.getToken(RenvaRaMainActivity.this);
                    if (!TextUtils.isEmpty(pushToken)) {
                        savePushToken(pushToken);
                    }
                }
            });
        }
        // mHomeNeedTTI is cleared after triggering, so only the first home creation that finds it
        // set starts TTI collection.
        if (Constants.mHomeNeedTTI) {
            triggerTTiAnalysis("/home",Constants.mAppStartupTimeForTTI,null);
            Constants.mHomeNeedTTI = false;
        }
    }

    /**
     * 获取用户信息
     */
    private void GetUserInfoById() {
        // Builds the user-info request: qplShopId only when a user with a non-empty UID exists,
        // plus version "1.1" and a 3000 connect timeout as body fields. The reply is handled in
        // the GetUserInfoById branch of notifyDataChanged.
        JSONObject json = new JSONObject();
        try {
            if (LesvinAppApplication.getUsers() != null && !TextUtils.isEmpty(LesvinAppApplication.getUsers().getUID())) {
                json.put("qplShopId", LesvinAppApplication.getUsers().getUID());
            }
            json.put("ver", "1.1");
            json.put("okhttp_connecttimeout", "3000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetUserInfoById", URL.HTTP_URL_GetUserInfoByIdJ, json, getActivityKey(), true);
    }


    /**
     * Once true, later TTI callbacks return at once, so at most one valid measurement is tracked
     * per activity instance.
     */
    private boolean mHasReportTtiTime = false;

    //##################################### tti ##############################

    /**
     * 触发tti采集，采集结果只上报一次。
     *
     * @param url       :页面url
     * @param startTime ：tti采集的开始时间，不大于0时不采集
     * @param elements  ：附加参数
     */
    public void triggerTTiAnalysis(final String url, long startTime, JSONObject elements) {
        if (startTime > 0) {
            //构造tti耗时采集对象
            final TTIBean ttiBean = new TTIBean(url, startTime);
            // A null or invalid report leaves the flag false, so a later valid callback can still
            // report; the flag is set only after the track call completes without a JSONException.
            TTIPerformanceMonitor.getInstance().triggerTTiAnalysis(this, ttiBean, elements, reportBean -> {
                if (mHasReportTtiTime) {
                    return;
                }
                if (reportBean != null && reportBean.isValid()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("category","TTI采集时间");
                        jsonObject.put("duration",reportBean.getDuration());
                        jsonObject.put("pageUrl", StringUtil.getStrNotNull(url));
                        SensorBuryData.track("performance_monitor",jsonObject);
                        //标记已经汇报过了
                        mHasReportTtiTime = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the device token, the device type and PushCore's extra parameters. A successful reply
     * sets isPushTokenSaved in notifyDataChanged, and a failure is reported as push_error in
     * handleErrorMessage.
     */
    private void savePushToken(String pushToken) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceToken", pushToken);
            json.put("type", PushCore.getDeviceType());
            PushCore.addPushParams(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("savePushToken", URL.SaveDeviceToken, json, getActivityKey());

    }


    /**
     * The option string is both the body field and the request name, and notifyDataChanged matches
     * the reply's method against the same two names to pick the background-image or popup branch.
     */
    public void ShowPop(String s) {
        JSONObject json = new JSONObject();
        try {
            json.put("option", s);
        } catch (Exception e) {
        }
        client.postRequestJ(s, URL.HTTP_URL_GetHomePopAdsResourceInfo, json, getActivityKey());
    }

    /**
     * 屏幕管理
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // A new lock is created only when the field is null; releaseWakeLock nulls it after
        // releasing a held lock, so the next acquire builds a fresh one.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off. It is acquired without
            // a timeout and released in onStop and onDestroy.
            wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Paints the cached floating ad (only if none has been parsed yet), then the cached carousel
     * and grid, then requests fresh data for all three. Painting the cache first gives immediate
     * content, and the replies redraw through decideCache.
     */
    void data() {
        JSONObject jsonKey = mCache.getAsJSONObject("HomeFixedAdsResourceInfo");
        if (jsonKey != null && fixResourceInfo == null)
            getFixedResourceInfo(jsonKey);
        showBannerView();
        showGridView();
        JSONObject json = new JSONObject();
        try {
            json.put("option", "GetHomeFixedAdsResourceInfo");
        } catch (Exception e) {
        }
        client.postRequestJ("GetHomeFixedAdsResourceInfo", URL.HTTP_URL_GetHomeFixedAdsResourceInfo, json, getActivityKey()); // 浮标

        getBannerData();

        getGridNewResource();
    }

    /**
     * 用缓存数据显示banner
     */
    @SuppressLint("CheckResult")
    public void showBannerView() {
        // Reads the cached carousel reply inside the Observable and delivers it through
        // RxjavaUtils.observableToMain to initBannerViewWithData. With no cached entry, RxJava 2's
        // emitter turns the null emission into an error, which the empty handler drops, so nothing
        // is drawn.
        Disposable d = Observable.create((ObservableOnSubscribe<JSONObject>) e -> {
            JSONObject json = mCache.getAsJSONObject(NEW_BANNER_CACHE);
            e.onNext(json);
        }).compose(RxjavaUtils.observableToMain()).subscribe(jsonObject -> {
            initBannerViewWithData(jsonObject);
        }, throwable -> {
        });
        // Tracked in compositeDisposable so onDestroy disposes any pending delivery.
        compositeDisposable.add(d);

    }

    /**
     * 用缓存数据显示GridView
     */
    @SuppressLint("CheckResult")
    public void showGridView() {
        // Same cache-first path as showBannerView but for the grid, with the same outcome when
        // nothing is cached.
        Disposable d = Observable.create((ObservableOnSubscribe<JSONObject>) e -> {
            JSONObject json = mCache.getAsJSONObject(NEW_GRID_CACHE);
            e.onNext(json);
        }).compose(RxjavaUtils.observableToMain()).subscribe(jsonObject -> {
            initGridViewWithData(jsonObject);
        }, throwable -> {
        });
        compositeDisposable.add(d);
    }


    /**
     * 设置bannerview的缓存数据
     */
    @SuppressLint("CheckResult")
    public void saveBannerData(JSONObject body) {
        // decideCache runs inside the Observable and returns whether the view should be redrawn;
        // only a true result calls initBannerViewWithData with the fresh body.
        Disposable d = Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            boolean isShowNew = decideCache(NEW_BANNER_CACHE + "_Key", NEW_BANNER_CACHE, body);
            e.onNext(isShowNew);
        }).compose(RxjavaUtils.observableToMain()).subscribe(showNew -> {
            if (showNew) {
                initBannerViewWithData(body);
            }
        }, throwable -> {
        });
        compositeDisposable.add(d);
    }

    /**
     * 设置gridview中的缓存数据
     */
    @SuppressLint("CheckResult")
    public void saveGridData(JSONObject body) {
        // Grid counterpart of saveBannerData, using the grid cache names and initGridViewWithData.
        Disposable d = Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            boolean isShowNew = decideCache(NEW_GRID_CACHE + "_Key", NEW_GRID_CACHE, body);
            e.onNext(isShowNew);
        }).compose(RxjavaUtils.observableToMain()).subscribe(showNew -> {
            if (showNew) {
                initGridViewWithData(body);
            }
        }, throwable -> {
        });
        compositeDisposable.add(d);
    }


    /**
     * 请求网络获取bannerview数据
     */
    public void getBannerData() {
        // ApiUpdateSwitch chooses a JSON body to the newer URL or form parameters to the older
        // URL. Both use bannerType "16" and the request name GetBannersListBannerType, and the
        // parsers read "data" or "Data" under the same switch.
        if (ApiUpdateSwitch.isApiUpdated) {
            JSONObject json = new JSONObject();
            try {
                json.put("option", "GetBannersListBannerType");
                json.put("bannerType", "16");
            } catch (Exception e) {
            }
            client.postRequestJ("GetBannersListBannerType", URL.HTTP_GetBannersListBannerType, json, getActivityKey());
        } else {
            RequestParams params = new RequestParams();
            params.put("option", "GetBannersListBannerType");
            params.put("bannerType", "16");
            client.postRequest("GetBannersListBannerType", URL.HTTP_GetBannersListBannerType_OLD, params, getActivityKey());
        }

    }

    /**
     * 请求网络获取gridview数据
     */
    public void getGridNewResource() {
        // Same switch as getBannerData: pageType "9", isSmallScreen "1" and version "1.0" go
        // either as JSON or as form parameters under the name GetNewResourceRequest.
        if (ApiUpdateSwitch.isApiUpdated) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pageType", "9");
                jsonObject.put("isSmallScreen", "1");
                jsonObject.put("ver", "1.0");
            } catch (Exception e) {
            }
            client.postRequestJ("GetNewResourceRequest", URL.HTTP_URL_GET_GRID_RESOURCE, jsonObject,
                    getActivityKey());
        } else {
            RequestParams params = new RequestParams();
            params.put("pageType", "9");
            params.put("isSmallScreen", "1");
            params.put("ver", "1.0");
            client.postRequest("GetNewResourceRequest", URL.HTTP_URL_GET_GRID_RESOURCE_OLD, params,
                    getActivityKey());
        }
    }

    /**
     * Empty-body unread check; in notifyDataChanged a data value above 0 shows new_indicator and
     * anything else hides it.
     */
    private void IsExistNoRead() {
        client.postRequestJ("IsExistNoRead", URL.HTTP_IsExistNoRead, new JSONObject(),
                getActivityKey(), false);
    }

    /**
     * Login callback: re-reads the default address, shows the loading dialog, restarts
     * ResourcesManager at page "1" and re-runs data().
     */
    @Override
    public void loginSuccess() {

        getUserDefaultAddress();
        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
        resourcesManager.initInterface("1", true, true);
        onRefresh();
    }

    public void onRefresh() {
        data();
    }

    /**
     * Delivered on the main thread; resets the location label to the no-address text and reloads
     * the list and header content as for a fresh session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleEvent(LogoutEvent logoutEvent) {
        tv_location.setText(getString(R.string.no_address));
        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
        resourcesManager.initInterface("1", true, true);

        onRefresh();
    }

    /**
     * Pull-up is routed here, but initView sets PULL_FROM_START, so the view only offers
     * pull-down.
     */
    public void onLoadMore() {

    }

    /**
     * Every failed request ends the pull refresh and closes the dialog. A savePushToken failure is
     * additionally reported as push_error with the server message and, when a user exists, the
     * user id. The message object is taken to be a JSONObject.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        pullListview.onRefreshComplete();
        cancelDialog();

        JSONObject json = (JSONObject) msg.obj;
        JSONObject body = json.optJSONObject("body");
        String method = body != null ? body.optString("method") : null;
        if (body != null) {
            body.optString("ErrorCode");
            if ("savePushToken".equals(method)) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("errorMsg", body.optString("ErrorMsg"));
                    if (LesvinAppApplication.getUsers() != null) {
                        jo.put("userId", LesvinAppApplication.getUsers().getUserId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppUtil.reportMonitorEvent("push_error", jo.toString());
            }
        }
        return super.handleErrorMessage(msg);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("汽配龙");
        pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        new_indicator = (ImageView) findViewById(R.id.new_indicator);

        iv_location = findViewById(R.id.iv_location);
        tv_location = findViewById(R.id.tv_location);
        ll_location = findViewById(R.id.ll_location);
        pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只能下拉刷新，不能上拉加载
        pullListview.setScrollingWhileRefreshingEnabled(true);// 刷新过程中可以滑动
        pullListview.setOnRefreshListener(this);// 监听
        mListView = pullListview.getRefreshableView();
        mListView.setSelector(android.R.color.transparent);
        // Inflated with a null parent; the ListView supplies layout params when it is added as a
        // header.
        @SuppressLint("InflateParams")
        ViewGroup headview = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.main_headview_new, null, false);
        bannerView = headview.findViewById(R.id.top_banner_view);
        tvSearch = headview.findViewById(R.id.tv_search);
        gvPanel = headview.findViewById(R.id.gv_panel);
        ViewBgUtil.setShapeBg(tvSearch, Color.parseColor("#F7F7F7"), Color.parseColor("#eeeeee"), MassageUtils.dip2px(1), MassageUtils.dip2px(20));
        // Tapping the header's search text opens the userVehicle route with formType=0, not the
        // keyword search screen that searchKeywordClick opens.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterMapping.start(RenvaRaMainActivity.this,"valralio://www.valralio.cn/userVehicle?&formType=0");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mListView.addHeaderView(headview);
        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
        linear_index = (LinearLayout) findViewById(R.id.linaer_index);
        // Only the start (pull-down) loading layout is customised, matching the PULL_FROM_START
        // mode.
        ILoadingLayout proxy = pullListview.getLoadingLayoutProxy(true, false);

        // 设置下拉刷新文本
        proxy.setPullLabel("下拉刷新");
        proxy.setRefreshingLabel("刷新中");
        proxy.setReleaseLabel("松开刷新");
        pullListview.setOnHeaderPullingListener(new PullToRefreshBase.HeaderPullingListener() {

            @Override
            public void onHeaderPulling(int state, int scrollDistance) {
            }
        });
        // Touch scrolling marks the list busy and posts MSG_KEEP_SILENT, and idle marks it free
        // and posts MSG_BREAK_SILENT, both delayed by MSG_DELAY (3000 ms). Flinging only marks it
        // busy.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private Map<Integer, Integer> mItemHeights = new HashMap<Integer, Integer>();

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollstate = 1;
                    Constants.RenvaRaScrollStatus = Constants.RenvaRaScroll;
                    // If the list is still scrolling 3000 ms later, ImageHandler drops this
                    // message because scrollstate is still 1.
                    handler.sendEmptyMessageDelayed(ImageHandler.MSG_KEEP_SILENT, ImageHandler.MSG_DELAY);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scrollstate = 1;
                    Constants.RenvaRaScrollStatus = Constants.RenvaRaScroll;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollstate = 0;
                    Constants.RenvaRaScrollStatus = Constants.RenvaRaNoScroll;
                    handler.sendEmptyMessageDelayed(ImageHandler.MSG_BREAK_SILENT, ImageHandler.MSG_DELAY);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // ResourcesManager receives the list, views, client, cache and activity key, and
        // initInterface("1", true, true) starts the first load. isRunning set to true here blocks
        // pull refresh until a reply's 2-second timer clears it.
        resourcesManager = new ResourcesManager("renvara", this, listdata, mListView, client, pullListview,
                mCache, getActivityKey());
        resourcesManager.initInterface("1", true, true);
        isRunning = true;

        // Only a logged-in user whose isCheck is "1" can open the address list, with request code
        // 1, which onActivityResult handles.
        ll_location.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!UIUtils.isClickValid()) {
                    return;
                }
                if (LesvinAppApplication.isLogin() && "1".equals(LesvinAppApplication.getUsers().getIsCheck())) {
                    Router.getInstance().openUri(RenvaRaMainActivity.this,"valralio://www.valralio.cn/myAddress",null,1);
                }
            }
        });

        // The label comes from the global location bean when it yields text; otherwise the default
        // address is fetched from the server.
        if (LesvinAppApplication.isLogin()) {
            AppUtil.setSpAddressToGlobal(this);
        }
        if (Constants.locationBean != null) {
            boolean success = updateLocationText(Constants.locationBean.getLocationStreet(), Constants.locationBean.getContacts());
            if (!success) {
                getUserDefaultAddress();
            }
        } else {
            updateLocationText(null, null);
            getUserDefaultAddress();
        }
    }

    /**
     * Joins street and address, turning strictly empty parts into "". For example "Main St" with a
     * null address shows "Main St" and returns true, while both empty shows the no-address string
     * and returns false.
     */
    private boolean updateLocationText(String street, String address) {
        String street_txt = com.lanrevik.renvara.utils.StringUtil.isEmptyStrict(street) ? "" : street;
        String address_txt = com.lanrevik.renvara.utils.StringUtil.isEmptyStrict(address) ? "" : address;
        String text = street_txt + address_txt;
        boolean showAddressEN = !TextUtils.isEmpty(text);
        tv_location.setText(showAddressEN ? text : getString(R.string.no_address));
        return showAddressEN;
    }

    public void checkAddress() {
        // 异步检测新老系统地址是否一致
        AddressCheck.checkAddress(this,null);
    }

    /**
     * A shop change clears the cached address, resets the label and fetches the new shop's default
     * address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopChange(ChangeShopEvent shopEvent) {
        AppUtil.clearCacheAddress(this);
        tv_location.setText(getString(R.string.no_address));
        getUserDefaultAddress();
    }


    /**
     * {@link #bannerView}初始化
     */
    private void initBannerView() {
        // Fits the carousel between 12 dp side margins at a 351:140 ratio. On a 1080-pixel screen
        // at 3x density the offset is 36, so the width is 1008 and the height is 1008 * 140 / 351
        // = 402 after integer division.
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int offset =  MassageUtils.dip2px(12);
        int bannerWidth = screenWidth - offset * 2;
        int bannerHeight = bannerWidth * 140 / 351;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerWidth, bannerHeight);
        layoutParams.leftMargin = offset;
        layoutParams.rightMargin= offset;
        layoutParams.topMargin = offset;
        bannerView.setLayoutParams(layoutParams);


    }

    /**
     * True for 2 seconds after each reply; while true, pull-to-refresh just closes after 500 ms
     * without requesting anything.
     */
    boolean isRunning = false;

    @Override
    public void notifyDataChanged(JSONObject json) {
        isRunning = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRunning = false;
            }
        }, 2000);
        try {
            JSONObject body = new JSONObject(json.optString("body"));
            String method = json.optString("method");
            // A missing data object counts as 0; the count is stored app-wide and pushed to the
            // parent's cart badge.
            if ("GetCartProductsCount".equals(method)) {
                JSONObject data = body.optJSONObject("data");
                int cartNum = data != null ? data.optInt("cartProductCount") : 0;
                LesvinAppApplication.setShoppingcarNum(cartNum);
                if (getParent() instanceof MainActivity) {
                    ((MainActivity) getParent()).setShoppingCarNum(cartNum);
                }
            } else if ("GetPayoutOrderCountByUserId".equals(method)) {
                int num = body.optInt("Data");
                LesvinAppApplication.setSalesNum(num);
            } else if (method.equals("GetHomeFixedAdsResourceInfo")) {// 浮标
                JSONObject jsonObject = null;
                if (ApiUpdateSwitch.isApiUpdated) {
                    jsonObject = body.optJSONObject("data");
                } else {
                    jsonObject = body.optJSONObject("Data");
                }
                if (jsonObject != null) {
                    if (decideCache("HomeFixedAdsResourceInfo_Key", "HomeFixedAdsResourceInfo", jsonObject)) {
                        getFixedResourceInfo(jsonObject);
                    }
                } else {
                    decideCache("HomeFixedAdsResourceInfo_Key", "HomeFixedAdsResourceInfo", new JSONObject());
                    frame_layout.removeAllViews();
                }

            } else if (method.equals("GetHomePopAdsResourceInfo") || method.equals("GetHomePopAdsResourceInfo2")) { // 有色banner和车主背景
                JSONObject jsonObject = null;
                if (ApiUpdateSwitch.isApiUpdated) {
                    jsonObject = body.optJSONObject("data");
                } else {
                    jsonObject = body.optJSONObject("Data");
                }
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("url"))) {

                    mIsBannerHasImg = true;

                    popResourceInfo = new ResourceInfo();

                    is_request = true;

                    popResourceInfo.setIID(jsonObject.optString("iid"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setIID(jsonObject.optString("IID"));
                    }
                    popResourceInfo.setUID(jsonObject.optString("uid"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setUID(jsonObject.optString("UID"));
                    }
                    popResourceInfo.setResourceMarkId(jsonObject.optString("resourceMarkId"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setResourceMarkId(jsonObject.optString("ResourceMarkId"));
                    }
                    popResourceInfo.setModelDetailMarkId(jsonObject.optString("modelStructId"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setModelDetailMarkId(jsonObject.optString("ModelStructId"));
                    }
                    popResourceInfo.setStyleBaseId(jsonObject.optString("styleBaseId"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setStyleBaseId(jsonObject.optString("StyleBaseId"));
                    }
                    popResourceInfo.setStyleDetailId(jsonObject.optString("styleDetailId"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setStyleDetailId(jsonObject.optString("StyleDetailId"));
                    }
                    popResourceInfo.setContentType(jsonObject.optString("contentType"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setContentType(jsonObject.optString("ContentType"));
                    }
                    popResourceInfo.setContentTypes(jsonObject.optString("ContentTypes"));
                    popResourceInfo.setIsRemove(jsonObject.optString("IsRemove"));
                    popResourceInfo.setImgWidth(jsonObject.optString("imgWidth"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setImgWidth(jsonObject.optString("ImgWidth"));
                    }
                    // When neither height key has a value, the lowercase positionHeight becomes
                    // the image height; on the older API PositionHeight is also stored in its own
                    // field.
                    if (TextUtils.isEmpty(jsonObject.optString("imgHeight")) && TextUtils.isEmpty(jsonObject.optString("ImgHeight"))) {
                        popResourceInfo.setImgHeight(jsonObject.optString("positionHeight"));
                        if (!ApiUpdateSwitch.isApiUpdated) {
                            popResourceInfo.setPositionHeight(jsonObject.optString("PositionHeight"));
                        }
                    } else {
                        popResourceInfo.setImgHeight(jsonObject.optString("imgHeight"));
                        if (!ApiUpdateSwitch.isApiUpdated) {
                            popResourceInfo.setImgHeight(jsonObject.optString("ImgHeight"));
                        }
                    }
                    popResourceInfo.setUrl(jsonObject.optString("url"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setUrl(jsonObject.optString("Url"));
                    }
                    popResourceInfo.setMarketPrice(jsonObject.optString("marketPrice"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setMarketPrice(jsonObject.optString("MarketPrice"));
                    }
                    popResourceInfo.setProductPrice(jsonObject.optString("productPrice"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setProductPrice(jsonObject.optString("ProductPrice"));
                    }
                    popResourceInfo.setProductName(jsonObject.optString("productName"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setProductName(jsonObject.optString("ProductName"));
                    }
                    popResourceInfo.setProductID(jsonObject.optString("productID"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setProductID(jsonObject.optString("ProductID"));
                    }
                    popResourceInfo.setUserProductID(jsonObject.optString("userProductID"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setUserProductID(jsonObject.optString("UserProductID"));
                    }
                    popResourceInfo.setBrandID(jsonObject.optString("brandID"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setBrandID(jsonObject.optString("BrandID"));
                    }
                    popResourceInfo.setBrandNmae(jsonObject.optString("brandName"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setBrandNmae(jsonObject.optString("BrandNmae"));
                    }
                    popResourceInfo.setCategoryID(jsonObject.optString("categoryID"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setCategoryID(jsonObject.optString("CategoryID"));
                    }
                    popResourceInfo.setTraderID(jsonObject.optString("traderID"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setTraderID(jsonObject.optString("TraderID"));
                    }
                    popResourceInfo.setTraderName(jsonObject.optString("traderName"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setTraderName(jsonObject.optString("TraderName"));
                    }
                    popResourceInfo.setContentKey(jsonObject.optString("contentKey"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setContentKey(jsonObject.optString("ContentKey"));
                    }
                    popResourceInfo.setCreatedDate(jsonObject.optString("CreatedDate"));
                    popResourceInfo.setUpdatedDate(jsonObject.optString("UpdatedDate"));
                    popResourceInfo.setModelDetailMarkId(jsonObject.optString("modelDetailMarkId"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setModelDetailMarkId(jsonObject.optString("ModelDetailMarkId"));
                    }
                    popResourceInfo.setModelDetailMarkName(jsonObject.optString("modelDetailMarkName"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setModelDetailMarkName(jsonObject.optString("ModelDetailMarkName"));
                    }
                    popResourceInfo.setMarkTitle(jsonObject.optString("markTitle"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setMarkTitle(jsonObject.optString("MarkTitle"));
                    }
                    popResourceInfo.setIsShow(jsonObject.optInt("isShow"));
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        popResourceInfo.setIsShow(jsonObject.optInt("IsShow"));
                    }
                    // Every popup reply with a url is tracked as an entrance event carrying its
                    // title and link, before any image is drawn.
                    try {
                        JSONObject jsonSens = new JSONObject();
                        jsonSens.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("popup"));
                        jsonSens.put("entrance_content_title", popResourceInfo.getMarkTitle());
                        jsonSens.put("entrance_link_url", popResourceInfo.getUrl());
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",jsonSens);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // 设置首页背景图片
                    if (method.equals("GetHomePopAdsResourceInfo")) {
                        // 获取imgUrl
                        if (Constants.IS_MAIN_SHOW == Constants.MAIN_SHOW) {
                            String imgUrl = jsonObject.optString("imgUrl");
                            if (imgUrl.isEmpty()) {
                                imgUrl = jsonObject.optString("ImgUrl");
                            }
                            if (imgUrl.equals("") || imgUrl.equals("null")) {
                                mIsBannerHasImg = false;
                                return;
                            }

                            MainActivity.frame_banner.setVisibility(View.VISIBLE);

                            mIsBannerHasImg = true;

                            ImageLoadManager.Companion.getInstance().loadImage(this, imgUrl, MainActivity.iv_banner);
                            return;
                        }
                    } else {// 车主批发背景图片
                        // Popup branch, built only while the home screen is shown: a full-size
                        // overlay is inflated and the image is sized from iv_banner_width and
                        // iv_banner_height.
                        if (Constants.IS_MAIN_SHOW == Constants.MAIN_SHOW) {
                            View frame_brannder = inflater.inflate(R.layout.frame_pop_lay, null);

                            FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            ImageView iv_branner = (ImageView) frame_brannder.findViewById(R.id.iv_branner);
                            ImageView iv_exit = (ImageView) frame_brannder.findViewById(R.id.iv_exit);

                            // 获取imgUrl
                            String imgUrl = jsonObject.optString("imgUrl");
                            // Unlike the background branch, the key here is chosen by
                            // ApiUpdateSwitch alone, with no fallback between the two casings.
                            if (!ApiUpdateSwitch.isApiUpdated) {
                                imgUrl = jsonObject.optString("ImgUrl");
                            }
                            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals("null")) { // url有 再加载
                                ImageLoadManager.Companion.getInstance().loadImage(this, imgUrl, iv_branner);
                            }

                            FrameLayout.LayoutParams bannerLay = new FrameLayout.LayoutParams((int) iv_banner_width, (int) iv_banner_height);
                            bannerLay.gravity = Gravity.CENTER;
                            iv_branner.setLayoutParams(bannerLay);

                            // With CENTER gravity, a leftMargin of half the image width and a
                            // bottomMargin of half its height move the 26 dp close button from the
                            // centre to the image's top-right corner; for an 835 x 1137 image that
                            // is about 417 px right and 568 px up.
                            FrameLayout.LayoutParams exitLay = new FrameLayout.LayoutParams(MassageUtils.dip2px(26), MassageUtils.dip2px(26));
                            exitLay.leftMargin = (int) iv_banner_width / 2;
                            exitLay.gravity = Gravity.CENTER;
                            exitLay.bottomMargin = (int) iv_banner_height / 2;

                            iv_exit.setPadding(MassageUtils.dip2px(5), MassageUtils.dip2px(5), MassageUtils.dip2px(5), MassageUtils.dip2px(5));
                            iv_exit.setLayoutParams(exitLay);

                            // frame_banner visibility follows whether a real url exists, and the
                            // overlay is added even when it stays hidden.
                            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals("null")) {
                                mIsBannerHasImg = true;
                                MainActivity.frame_banner.setVisibility(View.VISIBLE);
                            } else {
                                mIsBannerHasImg = false;
                                MainActivity.frame_banner.setVisibility(View.GONE);
                            }
                            MainActivity.frame_banner.addView(frame_brannder, lay);
                        }
                    }
                } else {
                    // No url: all popup views are removed, and the return skips
                    // super.notifyDataChanged.
                    MainActivity.frame_banner.removeAllViews();
                    return;
                }
            } else if (method.contains("ViewCurrentBuyLimitPromotionByGroupID") || method.contains("GetStarShopByGroupID")
                    || method.contains("GetHomePageJXTJInfo")
                    || method.contains("GetDataByContentTypeAndKey")) {
                // Slot-content replies go to ResourcesManager with their method name; contains()
                // also matches names carrying extra text around these words.
                resourcesManager.PitResultTreatment(method, body);
            } else if ("GetResourceMarkInfoBy".equals(method)) {
                // The resource-mark reply records a time event before ResourcesManager processes
                // it.
                AppUtil.trackTimeEvent();
                resourcesManager.getResultTreatment(body);
            } else if ("IsExistNoRead".equals(method)) {
                int isExist = body.optInt("data");
                if (isExist > 0) {
                    new_indicator.setVisibility(View.VISIBLE);
                } else {
                    new_indicator.setVisibility(View.GONE);
                }
            } else if ("savePushToken".equals(method)) {
                LesvinAppApplication.isPushTokenSaved = true;
            } else if ("GetUserInfoById".equals(method)) {// 更新用户信息
                // Stores the parsed user app-wide after logging the UID into the analytics SDK;
                // the AuthorCheckUtil.first result is not used here.
                UserInfos users = AppUtil.parseUserInfo(body);
                SensorsDataAPI.sharedInstance().login(users.getUID());
                LesvinAppApplication.setUsers(users);
                AuthorCheckUtil.first(this, users);
            } else if (method.contains("GetBannersListBannerType")) {
                // contains() matching routes both carousel request variants, and below both grid
                // variants, into the cache-and-redraw path.
                saveBannerData(body);
            } else if (method.contains("GetNewResourceRequest")) {
                saveGridData(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for every method except the popup branch's early returns.
        super.notifyDataChanged(json);
    }


    /**
     * Parses the data or Data string into FastEntry items with Gson and shows the grid. Any
     * failure, including a missing body, is caught and leaves the grid as it was.
     */
    private void initGridViewWithData(JSONObject body) {
        String outerDataStr;
        try {
            if (ApiUpdateSwitch.isApiUpdated) {
                outerDataStr = body.optString("data");
            } else {
                outerDataStr = body.optString("Data");
            }
            Gson gson = new Gson();
            List<FastEntry> entryList = gson.fromJson(outerDataStr, new TypeToken<List<FastEntry>>() {
            }.getType());
            gvPanel.setGridViewItemLayout(R.layout.grid_item_main_page);
            gvPanel.setData("", entryList);
            gvPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getString throws when the key is missing, which is swallowed and leaves modelList null, so
     * the carousel is hidden. An empty list hides it too. Otherwise the carousel is resized,
     * filled with one RoundImageView per item using the same placeholder for loading and errors,
     * and started.
     */
    private void initBannerViewWithData(JSONObject body) {
        List<MainPageBannerModel> modelList = null;
        try {
            if (ApiUpdateSwitch.isApiUpdated) {
                modelList = new Gson().fromJson(body.getString("data"),
                        new TypeToken<List<MainPageBannerModel>>() {
                        }.getType());
            } else {
                modelList = new Gson().fromJson(body.getString("Data"),
                        new TypeToken<List<MainPageBannerModel>>() {
                        }.getType());
            }
        } catch (JSONException e) {
        }
        if (modelList == null || modelList.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        initBannerView();
        final List<MainPageBannerModel> dataList = modelList;
        bannerView.setImages(modelList)
                .setImageLoader(new ImageLoaderInterface<View>() {
                    @Override
                    public void displayImage(Context context, Object path, View imageView) {
                        MainPageBannerModel model = (MainPageBannerModel) path;
                        String url = model.getImgUrl();
                        ImageLoadOption option = new ImageLoadOption.Builder((ImageView) imageView)
                                .url(url)
                                .placeHolder(R.drawable.moren_icon)
                                .errorHolder(R.drawable.moren_icon).build();
                        ImageLoadManager.Companion.getInstance().loadImage(context, option);
                    }

                    @Override
                    public View createImageView(Context context) {
                        return new RoundImageView(context);
                    }
                }).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks are throttled and tracked with the position, title and link. No user
                // leads to the login route; otherwise, when AuthorCheckUtil.first returns false,
                // FastEntryActivity opens with the item's url and title and an empty "postion"
                // extra.
                if (!UIUtils.isClickValid()) {
                    return;
                }
                MainPageBannerModel model = dataList.get(position);
                try {
                    JSONObject config = new JSONObject();
                    config.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("banner"));
                    config.put("entrance_position", position);
                    config.put("entrance_content_title", model.getTitle());
                    config.put("entrance_link_url", model.getToUrl());
                    AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",config);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (LesvinAppApplication.getUsers() == null) {
                    RouterMapping.start(RenvaRaMainActivity.this, "valralio://www.valralio.cn/LoginActivity");
                } else {
                    if (!AuthorCheckUtil.first(RenvaRaMainActivity.this, LesvinAppApplication.getUsers())) {
                        startActivity(new Intent(RenvaRaMainActivity.this, FastEntryActivity.class)
                                .putExtra("url", model.getToUrl())
                                .putExtra("title", model.getTitle())
                                .putExtra("postion", ""));
                    }
                }
            }
        }).start();
    }

    /**
     * Null clears the floating area. Otherwise the fields are read with lowercase or capitalised
     * keys according to ApiUpdateSwitch, and a 70 dp image is added at the right edge with its top
     * 70 dp above two-thirds of the screen height. At 1080 x 1920 and 3x density that is left 870
     * and top 1280 - 210 = 1070.
     */
    private void getFixedResourceInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            frame_layout.removeAllViews();
            return;
        }
        String imgUrl;
        if (ApiUpdateSwitch.isApiUpdated) {
            imgUrl = jsonObject.optString("imgUrl");
            fixResourceInfo = new ResourceInfo();
            fixResourceInfo.setIID(jsonObject.optString("iid"));
            fixResourceInfo.setUID(jsonObject.optString("uid"));
            fixResourceInfo.setResourceMarkId(jsonObject.optString("resourceMarkId"));
            fixResourceInfo.setModelDetailMarkId(jsonObject.optString("modelStructId"));
            fixResourceInfo.setStyleBaseId(jsonObject.optString("styleBaseId"));
            fixResourceInfo.setStyleDetailId(jsonObject.optString("styleDetailId"));
            fixResourceInfo.setContentType(jsonObject.optString("contentType"));
            fixResourceInfo.setContentTypes(jsonObject.optString("ContentTypes"));
            fixResourceInfo.setIsRemove(jsonObject.optString("IsRemove"));
            fixResourceInfo.setImgUrl(jsonObject.optString("imgUrl"));
            fixResourceInfo.setImgWidth(jsonObject.optString("imgWidth"));
            fixResourceInfo.setImgHeight(jsonObject.optString("imgHeight"));
            fixResourceInfo.setUrl(jsonObject.optString("url"));
            fixResourceInfo.setMarketPrice(jsonObject.optString("marketPrice"));
            fixResourceInfo.setProductPrice(jsonObject.optString("productPrice"));
            fixResourceInfo.setProductName(jsonObject.optString("productName"));
            fixResourceInfo.setProductID(jsonObject.optString("productID"));
            fixResourceInfo.setUserProductID(jsonObject.optString("userProductID"));
            fixResourceInfo.setBrandID(jsonObject.optString("brandID"));
            fixResourceInfo.setBrandNmae(jsonObject.optString("brandName"));
            fixResourceInfo.setCategoryID(jsonObject.optString("categoryID"));
            fixResourceInfo.setTraderID(jsonObject.optString("traderID"));
            fixResourceInfo.setTraderName(jsonObject.optString("traderName"));
            fixResourceInfo.setContentKey(jsonObject.optString("contentKey"));
            fixResourceInfo.setCreatedDate(jsonObject.optString("CreatedDate"));
            fixResourceInfo.setUpdatedDate(jsonObject.optString("UpdatedDate"));
            fixResourceInfo.setModelDetailMarkId(jsonObject.optString("modelDetailMarkId"));
            fixResourceInfo.setModelDetailMarkName(jsonObject.optString("modelDetailMarkName"));
            fixResourceInfo.setMarkTitle(jsonObject.optString("markTitle"));
            fixResourceInfo.setIsShow(jsonObject.optInt("isShow"));
        } else {
            imgUrl = jsonObject.optString("ImgUrl");
            fixResourceInfo = new ResourceInfo();
            fixResourceInfo.setIID(jsonObject.optString("IID"));
            fixResourceInfo.setUID(jsonObject.optString("UID"));
            fixResourceInfo.setResourceMarkId(jsonObject.optString("ResourceMarkId"));
            fixResourceInfo.setModelDetailMarkId(jsonObject.optString("ModelStructId"));
            fixResourceInfo.setStyleBaseId(jsonObject.optString("StyleBaseId"));
            fixResourceInfo.setStyleDetailId(jsonObject.optString("StyleDetailId"));
            fixResourceInfo.setContentType(jsonObject.optString("ContentType"));
            fixResourceInfo.setContentTypes(jsonObject.optString("ContentTypes"));
            fixResourceInfo.setIsRemove(jsonObject.optString("IsRemove"));
            fixResourceInfo.setImgUrl(jsonObject.optString("ImgUrl"));
            fixResourceInfo.setImgWidth(jsonObject.optString("ImgWidth"));
            fixResourceInfo.setImgHeight(jsonObject.optString("ImgHeight"));
            fixResourceInfo.setUrl(jsonObject.optString("Url"));
            fixResourceInfo.setMarketPrice(jsonObject.optString("MarketPrice"));
            fixResourceInfo.setProductPrice(jsonObject.optString("ProductPrice"));
            fixResourceInfo.setProductName(jsonObject.optString("ProductName"));
            fixResourceInfo.setProductID(jsonObject.optString("ProductID"));
            fixResourceInfo.setUserProductID(jsonObject.optString("UserProductID"));
            fixResourceInfo.setBrandID(jsonObject.optString("BrandID"));
            fixResourceInfo.setBrandNmae(jsonObject.optString("BrandNmae"));
            fixResourceInfo.setCategoryID(jsonObject.optString("CategoryID"));
            fixResourceInfo.setTraderID(jsonObject.optString("TraderID"));
            fixResourceInfo.setTraderName(jsonObject.optString("TraderName"));
            fixResourceInfo.setContentKey(jsonObject.optString("ContentKey"));
            fixResourceInfo.setCreatedDate(jsonObject.optString("CreatedDate"));
            fixResourceInfo.setUpdatedDate(jsonObject.optString("UpdatedDate"));
            fixResourceInfo.setModelDetailMarkId(jsonObject.optString("ModelDetailMarkId"));
            fixResourceInfo.setModelDetailMarkName(jsonObject.optString("ModelDetailMarkName"));
            fixResourceInfo.setMarkTitle(jsonObject.optString("MarkTitle"));
            fixResourceInfo.setIsShow(jsonObject.optInt("IsShow"));
        }
        ImageView imageView = new ImageView(this);


        // fixResourceInfo is read when the view is clicked, so a later parse changes what an
        // earlier view opens.
        imageView.setOnClickListener(v -> {
            if (fixResourceInfo != null) {
                Statistic st = new Statistic();
                st.setModelType("HomeFloatAd");
                st.setPosition("HomeFloatAd");
                st.setUID(fixResourceInfo.getUID());
                st.setTitle(fixResourceInfo.getMarkTitle());
                st.setModelDetailMarkId(fixResourceInfo.getModelDetailMarkId());
                st.setModelDetailMarkName(fixResourceInfo.getModelDetailMarkName());
                assignmentJump(fixResourceInfo, st);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ImageLoadManager.Companion.getInstance().loadImage(this, imgUrl, imageView);
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(MassageUtils.dip2px(70), MassageUtils.dip2px(70));
        lay.leftMargin = (int) (width - MassageUtils.dip2px(70));
        lay.topMargin = (MassageUtils.getSceenHeight() * 2 / 3) - MassageUtils.dip2px(70);
        frame_layout.addView(imageView, lay);

    }

    /**
     * Records the close statistic from popResourceInfo, then removes the popup; the back key calls
     * it with a null view.
     */
    public void exit_brannder(View v) {
        Statistic st = new Statistic();
        st.setModelType("HomeWindowAd");
        st.setModelDetailMarkName(popResourceInfo.getModelDetailMarkName());
        st.setPosition("HomeWindowAd_Close");
        st.setModelDetailMarkId(popResourceInfo.getModelDetailMarkId());
        st.setUID(popResourceInfo.getUID());
        st.setTitle(popResourceInfo.getMarkTitle());
        statistic_fun("HomeClick", "RenvaRaMainActivity", "", st);
        MainActivity.frame_banner.removeAllViews();
    }

    /**
     * Removes the popup before recording the click and jumping to the popup's target through
     * assignmentJump.
     */
    public void show_image(View v) {
        MainActivity.frame_banner.removeAllViews();
        Statistic st = new Statistic();
        st.setModelType("HomeWindowAd");
        st.setModelDetailMarkName(popResourceInfo.getModelDetailMarkName());
        st.setPosition("HomeWindowAd_Click");
        st.setModelDetailMarkId(popResourceInfo.getModelDetailMarkId());
        assignmentJump(popResourceInfo, st);
    }

    /**
     * On back ACTION_DOWN a visible popup is closed and the key consumed. A logged-in user under
     * the gray strategy is sent to parent tab 0. Otherwise two presses within 2000 ms exit: a
     * press at 10000 ms shows the toast, and a press at 11500 ms (1500 apart) records Leave, logs
     * out KeFuManager, finishes all activities and ends the process.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (MainActivity.frame_banner.getChildCount() > 0 && MainActivity.frame_banner.getVisibility() == View.VISIBLE) {
                    exit_brannder(null);
                    MainActivity.frame_banner.removeAllViews();
                    return true;
                } else {

                    if (LesvinAppApplication.isLogin() && LesvinAppApplication.getApplication().isGrayStrategy()) {
                        ((MainActivity) getParent()).tab(0);
                        return true;
                    }
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        statistic_fun("activate", "RenvaRaMainActivity","","Leave");
                        KeFuManager.getInstance().logout(this);
                        LesvinAppApplication.getApplication().finshAllActivity();
                        finish();
                        System.exit(0);
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the update, keep-silent, break-silent and page-changed codes do anything. Break-silent
     * schedules one MSG_UPDATE_IMAGE after MSG_DELAY, and that update bumps currentItem and drops
     * any other pending updates without scheduling another, so each resume yields one step.
     */
    private static class ImageHandler extends Handler {

        /**
         * 请求更新显示的View。
         */
        private static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 请求暂停轮播。
         */
        private static final int MSG_KEEP_SILENT = 2;
        /**
         * 请求恢复轮播。
         */
        private static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页号，当用户手动滑动时需要记录最新页，防止跳动。
         */
        private static final int MSG_PAGE_CHANGED = 4;

        // 消息
        protected static final int MSG_BREAK_Star = 12;
        private static final int MSG_BRANND = 13;
        protected static final int MSG_ICON = 14;
        protected static final int MSG_ShowBying = 15;
        protected static final int MSG_ShowBying_GONE = 16;
        protected static final int MSG_UPDATE_TIME = 17;
        protected static final int MSG_Star_Shop = 18;

        private static final int MSG_IMAGE_UPDATE = 5;

        // 轮播间隔时间
        private static final long MSG_DELAY = 3000;
        private WeakReference<RenvaRaMainActivity> weakReference;
        /**
         * Incremented by MSG_UPDATE_IMAGE and overwritten with arg1 by MSG_PAGE_CHANGED.
         */
        private int currentItem = 0;

        private ImageHandler(WeakReference<RenvaRaMainActivity> wk) {
            weakReference = wk;
        }

        /**
         * 获取当前图片数组的索引。
         *
         * @return 当前索引
         */
        public int getCurrentItem() {
            return currentItem;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RenvaRaMainActivity act = weakReference.get();
            if (act == null) {
                return;
            }
            // All messages, including page changes, are dropped rather than deferred while the
            // list is scrolling.
            if (act.scrollstate == 1) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    currentItem++;
                    if (act.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                        act.handler.removeMessages(MSG_UPDATE_IMAGE);
                    }
                    break;


                case MSG_KEEP_SILENT:
                    // 只要不发送消息就暂停了
                    if (act.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                        act.handler.removeMessages(MSG_UPDATE_IMAGE);
                    }

                    break;

                case MSG_BREAK_SILENT:
                    act.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;

                case MSG_PAGE_CHANGED:
                    // 记录当前的页号，避免播放的时候页面显示不正确。
                    currentItem = msg.arg1;
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the home-key watcher started in onCreate and releases the wake lock before the
        // base teardown.
        homeListenerService.stopWatch();
        releaseWakeLock();
        super.onDestroy();
        if (d1 != null && d1.isDisposed()) {
            d1.dispose();
        }
        if (d2 != null && d2.isDisposed()) {
            d2.dispose();
        }
        // Disposing the composite ends any pending cache reads and redraws, so they cannot reach
        // the views after destruction.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    private void releaseWakeLock() {
        // The field is nulled only after a held lock is released, which lets the next
        // acquireWakeLock create a new one.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    HomeListenerService homeListenerService;

    /**
     * down_home guards the Leave statistic so repeated home presses record it once until the flag
     * is cleared elsewhere; a long press does nothing.
     */
    private void registerHomeListener() {
        //创建实例
        homeListenerService = new HomeListenerService(this);
        //设置监听器
        homeListenerService.setOnHomePressedListener(new HomeListenerService.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                if (!LesvinAppApplication.down_home) { // 防止多次触发
                    LesvinAppApplication.down_home = true;
                    statistic_fun("activate",LesvinAppApplication.cur_Activity,"","Leave");
                }
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        //开始监听
        homeListenerService.startWatch();
    }

    Disposable d1, d2;
    private CompositeDisposable compositeDisposable;

    /**
     * When not busy, reloads list page "1", the carousel and the grid, and closes the refresh
     * after 5 s whether or not replies arrived; when busy, it only closes after 500 ms. Fixed-ad
     * and popup requests are not repeated, and the unread check runs in both cases for a logged-in
     * user.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (!isRunning) {
            LoadingDialog.getInstance().ShowLoading(this, contentView, true);
            resourcesManager.initInterface("1", true, true);
            getBannerData();

            getGridNewResource();

            new Handler().postDelayed(() -> {
                pullListview.onRefreshComplete();
            }, 5000);
        } else {
            new Handler().postDelayed(() -> {
                pullListview.onRefreshComplete();
            }, 500);
        }
        if (LesvinAppApplication.getUsers() != null) {
            IsExistNoRead();

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        onLoadMore();
    }

    /**
     * Shows the loading dialog with false as its last argument, then runs BaseActivity's loadData.
     */
    @Override
    public void reload() {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        loadData();
    }

    /**
     * 获取用户默认地址
     */
    private void getUserDefaultAddress() { // 读地址
        if (LesvinAppApplication.isLogin() && ("1".equalsIgnoreCase(LesvinAppApplication.getUsers().getIsCheck()))) {
            RequestUtil.getInstance().requestJ("GetDefaultUserAddress", new JSONObject(), getActivityKey(), URL.HTTP_URL_GET_DEFAULT_ADDRESS, new RequestResultCallBack() {
                @Override
                public void Success(String success) {
                    if (RenvaRaMainActivity.this.isFinishing()) {
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(success);
                        JSONObject body = result.optJSONObject("body");
                        int code = body.optInt("code");
                        if (code == 10000) {
                            String data = body.optString("data");
                            if (com.lanrevik.renvara.utils.StringUtil.isEmptyStrict(data)) {
                                tv_location.setText(getString(R.string.no_address));
                                AppUtil.showNoAddressDialog(RenvaRaMainActivity.this);
                                return;
                            }
                            RenvaRaMainActivity.this.checkAddress();
                            Gson gson = new Gson();
                            AddressInfo addressInfo = gson.fromJson(data, AddressInfo.class);
                            if (addressInfo == null) {
                                updateLocationText(null, null);
                                return;
                            }
                            updateLocationText(addressInfo.getStreet(), addressInfo.getAddress());
                            AppUtil.resetLocationBeanByUserAddress(RenvaRaMainActivity.this, addressInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast("服务器出错");
                    }
                }

                @Override
                public void Fail(String fail) {
                    // The failure is reported before the finishing check, so it is recorded even
                    // when the screen is closing.
                    AppUtil.reportMonitorEvent("get_default_delivery_address");
                    if (RenvaRaMainActivity.this.isFinishing()) {
                        return;
                    }
                    try {
                        JSONObject failed = new JSONObject(fail);
                        JSONObject bodyOfErro = new JSONObject(failed.optString("body"));
                        String message = bodyOfErro.optString("message");
                        if (!com.lanrevik.renvara.utils.StringUtil.isEmptyStrict(message)) {
                            RenvaRaMainActivity.this.showTopLine(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the location row's address picker. A returned address updates
        // the global location and the label, then reloads the list, carousel and grid for it.
        if (requestCode == 1 && data != null) {
            AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra(ShippingAddressListActivity.EXT_ADDRESS);
            if (addressInfo == null) {
                return;
            }
            AppUtil.resetLocationBeanByUserAddress(this, addressInfo);
            updateLocationText(addressInfo.getStreet(), addressInfo.getAddress());
            LoadingDialog.getInstance().ShowLoading(this, contentView, true);
            resourcesManager.initInterface("1", true, true);
            getBannerData();

            getGridNewResource();
        }
    }

    /**
     * Only the label changes here; a null address shows the no-address text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressChanged(AddressChangedEvent event) {
        AddressInfo addressInfo = event.getAddressInfo();
        updateLocationText(addressInfo == null ? null : addressInfo.getStreet(), addressInfo != null ? addressInfo.getAddress() : null);
    }
}
