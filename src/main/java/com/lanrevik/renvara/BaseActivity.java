/*
 * Base screen for the app's activities. onCreate fixes portrait orientation, hides the keyboard,
 * tints the status bar and inflates the subclass layout. It then adds a full-screen progress
 * overlay and a load-state placeholder before calling the loadData hook that subclasses extend.
 * Request results arrive in handleSuccessMessage and handleErrorMessage, which hide the no-network
 * placeholder, send 401 and -401 responses to logout and the login screen, and show other error
 * text as a short banner on an overlay attached to the window's decor view. onDestroy undoes what
 * onCreate registered: activity lists, the EventBus subscription, pending handler messages and the
 * request info stored under getActivityKey.
 */
package com.lanrevik.renvara;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.KeFuSessionManager;
import com.android.tuhukefu.bean.KeFuParams;
import com.brivomex.UserInfos;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.network.RemoteService;
import com.valralio.base.permissions.PermissionListener;
import com.evlatro.loadstate.LoadState;
import com.evlatro.loadstate.NoNetWorkLoadViewState;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_main.StartMainActivity;
import com.lanrevik.renvara.eventbus.LogoutEvent;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.model.Statistic;
import com.lanrevik.renvara.model.eventbus.NormalEvent;
import com.lanrevik.renvara.model.im.ShopInfoForIMH5;
import com.lanrevik.renvara.roter_serviceimpl.RouterNumberToRoute;
import com.lanrevik.renvara.utils.ActivityCallUtil;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MD5Utils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.SwipeBackLayout;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.widgets.dialog.TwoBtnDialog;
import com.dortemex.mpos.pay.wx.WxPayHelper;

import java.net.URLEncoder;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends WxPayHelper implements LesvinContext, ScreenAutoTracker {

    /**
     * Milliseconds from the start of onCreate to onDestroy; it is only set in onDestroy, so it
     * reads 0 while the screen is alive.
     */
    protected long durationTime;
    ImageView iv_netcancel;
    TextView txt_top_title;
    protected View view_title;
    AlertDialog alertDialog;
    private long startTime;
    protected String tag;
    public boolean is_check;
    public RelativeLayout contentView;

    /**
     * Shared cache bound to the application; decideCache, putActivityCacheKey and
     * DeleteActivityCahce all read and write through it.
     */
    protected ACache mCache = ACache.getInstances(LesvinAppApplication.getApplication());

    /**
     * Transparent overlay created on the decor view in initView; it holds at most one of the
     * no-network view or the error banner at a time, because each is added only after
     * removeAllViews.
     */
    protected ViewGroup netView;
    protected View viewNoNet;
    protected View Viewovertime;

    protected TextView tv_net;

    protected TextView tv_request_timeout;
    ImageView iv_sms;
    ImageView iv_sms_in_white_bar;
    LinearLayout linear_center_title;

    public LinearLayout getLinear_center_title() {
        return linear_center_title;
    }

    protected SwipeBackLayout layout;
    /**
     * onCreate passes this to setContentView, so a subclass must assign its layout before
     * super.onCreate runs; initView then looks up lay_cOntent and the title views inside that
     * layout.
     */
    protected int activity_LayoutId = -1;
    /**
     * When true, loadData shows the no-network placeholder if the device is offline at load time.
     */
    protected boolean isShowCheckNet = false;
    protected LayoutInflater inflater;//系统布局加载器

    protected boolean no_net;// 是否有网络标识

    protected boolean whether_list;

    public HttpClient client = HttpClient.instances();

    public Animation shake;

    protected View progressView;

    public SwipeBackLayout getLayout() {
        return layout;
    }

    protected boolean Dissloading; //是否隐藏loadding

    /**
     * Built around this activity; getRoyaHandler exposes it to subclasses, and onDestroy clears
     * its callbacks and messages only when isAddActivity is true.
     */
    LesvinHandler xZhuangHandler = new LesvinHandler(this);

    protected LoadState mLoadState;// 占位布局

    protected View footProgressView;

    /**
     * 是否展示loading，默认展示
     */
    protected boolean isShowLoading = true;


    protected boolean cachePageNet;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Exceptions from the superclass onCreate are swallowed so the rest of the setup below
        // still runs.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
        }
        startTime = System.currentTimeMillis();

        // A status of -1 from AppStatusUtil launches MainActivity through restartApp; this
        // onCreate still finishes its own setup afterwards.
        if (AppStatusUtil.getInstance().getAppStatus() == -1) {
            restartApp();
        }

        tag = getClass().getSimpleName();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 固定竖屏
        // resetSoftInputMode returns false unless a subclass overrides it, so by default every
        // screen opens with the keyboard hidden.
        if (!resetSoftInputMode()) {
            // 在每个Activity获得输入焦点时就隐藏键盘
            Window win = getWindow();
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        getWindow().setBackgroundDrawable(null);
        // isAddActivity is read here, so a subclass that opts out must change it in a field
        // initializer or constructor, before the framework calls onCreate.
        if (isAddActivity) {
            LesvinAppApplication.getContext().addActivity(this);// 添加管理所有Activity
        }
        getDirApplication().addBaseActivty(this);
        inflater = LayoutInflater.from(this);// 把系统布局加载器获得实例
        // Must precede initView, which finds every view by id in this layout; with a missing or
        // wrong layout, contentView is null and showFullProgressView fails.
        setContentView(activity_LayoutId);// 加载父类的布局layout
        // 首页不设置沉浸式状态栏
        if (this instanceof StartMainActivity) {
            StatusBarUtil.setTransparent(this);
        } else if (!(getParent() instanceof MainActivity)) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.txt_red2), 0);
        }
        // 找加载控件
        initView();
        // Adds the spinner overlay over the whole content; it stays until cancelDialog or
        // cancelFullProgressView removes it.
        if (isShowLoading) {
            showFullProgressView();
        }

        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        // Paired with unregister in onDestroy; registration succeeds only because onUserEvent
        // gives the class a @Subscribe method.
        EventBus.getDefault().register(this);

        // The placeholder must exist before loadData, which may show the no-network state; tapping
        // the placeholder calls reload.
        mLoadState = LoadState.newInstance().register((contentView), () -> reload());

        loadData();// 加载数据
        // The message icons reflect Constants.UNREAD_MESSAGE only at creation; checkImStatus
        // changes that flag later without redrawing these icons.
        if (null != iv_sms) {
            if (Constants.UNREAD_MESSAGE == Constants.UNREAD_MASSAGE_EXIST) {
                iv_sms.setImageResource(R.drawable.sms_exists);
            } else {
                iv_sms.setImageResource(R.drawable.sms);
            }
        }

        if (null != iv_sms_in_white_bar) {
            if (Constants.UNREAD_MESSAGE == Constants.UNREAD_MASSAGE_EXIST) {
                iv_sms_in_white_bar.setImageResource(R.drawable.sms_light_gray_exist);
            } else {
                iv_sms_in_white_bar.setImageResource(R.drawable.sms_gray);
            }
        }

        // Registers the app name as an analytics super property sent with every later event; a
        // failure is only printed.
        try {
            JSONObject object = new JSONObject();
            object.put("appName", "汽配龙_App_Android");
            SensorsDataAPI.sharedInstance().registerSuperProperties(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 重新启动App
     * */
    protected void restartApp() {
        // The extra start_launch_action is set to -1, and the transition animation is suppressed
        // so the jump shows no motion.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("start_launch_action", -1);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        // Offline check runs only when isShowCheckNet is set; subclasses extend this hook to start
        // their own requests.
        if (isShowCheckNet && !MassageUtils.isNetworkConnected(BaseActivity.this)) {
            // 显示没有网络访问
            mLoadState.showLoadViewState(NoNetWorkLoadViewState.class);
        }
    }

    /***
     * 创建View
     *
     * @return
     */
    protected View progressView() {
        // Inflated on first use and reused; cancelFullProgressView clears the reference, so the
        // next call inflates a new view.
        if (progressView != null) {
            return progressView;
        } else {
            progressView = inflater.inflate(R.layout.show_progress_lay_more, null);
            return progressView;
        }
    }

    /**
     * 显示整个布局的进程框 在initView()后
     */
    protected void showFullProgressView() {
        // Needs contentView from initView. Calling this twice without cancelFullProgressView in
        // between would add a view that already has a parent, which addView rejects.
        contentView.addView(progressView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View rightView = findViewById(R.id.btn_top_right);
        if (rightView != null) {
            lockView(rightView);
        }
    }

    /**
     * lockView and unLockView are empty hooks; a subclass overrides them to disable and re-enable
     * the top-right button while the progress overlay is up.
     */
    public void lockView(View rightView) {
    }

    public void unLockView() {
    }

    /**
     * 取消整个布局的进度框
     */
    protected void cancelFullProgressView() {
        unLockView();
        if (contentView != null && progressView != null) {
            contentView.removeView(progressView);
            progressView = null;
        }
    }

    protected void initView() {
        // The layout must provide lay_cOntent as a RelativeLayout; the cast fails for any other
        // type.
        contentView = (RelativeLayout) findViewById(R.id.lay_cOntent);
        // The default gray background is applied only when the application-wide layout_bg value is
        // -1.
        if (LesvinAppApplication.layout_bg == -1) {
            contentView.setBackgroundColor(getResources().getColor(R.color.gray_bg_f6));
        }
        // 在DecorView上创建用于显示提示的布局
        netView = createAnimLayout();
        view_title = findViewById(R.id.lay_title);

        txt_top_title = (TextView) findViewById(R.id.txt_top_title);
        iv_sms = (ImageView) findViewById(R.id.iv_sms);
        iv_sms_in_white_bar = (ImageView) findViewById(R.id.iv_sms_in_white_bar);
        linear_center_title = (LinearLayout) findViewById(R.id.linear_center_title);
        // The left title area calls leftButton, which finishes the screen unless overridden; the
        // analytics click is recorded after the handler runs.
        View left_lay = findViewById(R.id.linear_left);
        if (left_lay != null) {
            left_lay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leftButton(v);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
        View rightView = findViewById(R.id.btn_top_right);
        if (rightView != null) {
            rightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rightButton(v);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Both prompt views are inflated once per activity and reused; showTopLine puts
        // Viewovertime into netView each time it shows a banner.
        viewNoNet = inflater.inflate(R.layout.check_no_net, null);
        Viewovertime = inflater.inflate(R.layout.overtime, null);
        iv_netcancel = (ImageView) viewNoNet.findViewById(R.id.iv_netcancel);
        // The close icon empties the whole overlay, not just the no-network view.
        iv_netcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                netView.removeAllViews();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_net = (TextView) viewNoNet.findViewById(R.id.tv_view);
        tv_net.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开系统设置主界面
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_request_timeout = (TextView) Viewovertime.findViewById(R.id.request_timeout);

    }

    /**
     * Called by the load-state placeholder on tap; it only hides the placeholder when the network
     * is back, and subclasses override it to refetch.
     */
    public void reload() {
        if (MassageUtils.isNetworkConnected(BaseActivity.this)) {
            mLoadState.hideLoadViewState(NoNetWorkLoadViewState.class);

        }
    }

    protected boolean isAddActivity = true;
    private boolean isAdded = false;

    /**
     * 设置顶部文字
     */
    protected void setTitleText(String text) {
        // Depends on initView having found txt_top_title; a layout without that id makes this
        // throw.
        txt_top_title.setText(text);
    }

    public String getTitleText() {
        return txt_top_title.getText().toString().trim();
    }

    /**
     * 子类重写顶部左按钮
     */
    protected void leftButton(View btn) {
        // Default back behavior for the left title button; subclasses override to intercept it.
        finish();
    }

    /**
     * 子类重写顶部右按钮
     */
    protected void rightButton(View btn) {
    }

    @Override
    public void finishAll() {
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Reloads the saved location from shared preferences into Constants.locationBean; if
        // parsing gives null or throws, the current value is kept.
        try {
            String userinfo = MassageUtils.getFromSP(this, "LocationTitle", "LocationValue");
            LocationBean locationBean = JSON.parseObject(userinfo, LocationBean.class);
            if (locationBean == null) {
                return;
            }
            Constants.locationBean = locationBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用这个方法获取Application
     */
    protected LesvinAppApplication getDirApplication() {
        return (LesvinAppApplication) this.getApplication();
    }

    /**
     * 取消Dialog
     */
    @Override
    public void cancelDialog() {
        // Removes the full-screen progress view first, then dismisses the shared loading dialog
        // only if one exists.
        cancelFullProgressView();
        if (LoadingDialog.getLoadingDialog() != null) {
            LoadingDialog.getInstance().DissLoading(LesvinAppApplication.getApplication());
        }
    }

    /**
     * 请求成功回调处理
     */
    @Override
    public int handleSuccessMessage(Message msg) {
        // Clears the no-network view from the overlay on any successful response and hides the
        // placeholder when connected; it always returns 1.
        netView.removeView(viewNoNet);
        if (MassageUtils.isNetworkConnected(BaseActivity.this)) {
            mLoadState.hideLoadViewState(NoNetWorkLoadViewState.class);

        }
        return 1;
    }

    /**
     * 请求失败回调处理
     */
    @Override
    public int handleErrorMessage(Message msg) {
        if (MassageUtils.isNetworkConnected(BaseActivity.this)) {
            mLoadState.hideLoadViewState(NoNetWorkLoadViewState.class);

        }

        // An HTTP 401 clears the stored login. Only when ApiUpdateSwitch.isApiUpdated is false
        // does it also fire a logout request whose result is just logged, and post LogoutEvent. In
        // both cases it opens the login screen.
        if (msg.arg2 == 401) {
            ClearLoginInfo.getInstance().clearLogin(this);
            if (!ApiUpdateSwitch.isApiUpdated) {
                RequestUtil.getInstance().request("Logout", new RequestParams(), getActivityKey(), URL.HTTP_Logout, new RequestResultCallBack() {
                    @Override
                    public void Success(String json) {
                        LogUtils.i("LogoutService:Success=" + json);
                    }

                    @Override
                    public void Fail(String json) {
                        LogUtils.i("LogoutService:Fail=" + json);
                    }
                });
                EventBus.getDefault().post(new LogoutEvent());
            }
            LoginNavigation.openLogin(this);
            return 1;
        }
        // msg.obj is cast to a JSONObject holding the response under "body" and the request name
        // under "method".
        if (msg.obj != null) {
            JSONObject jsonobj = (JSONObject) msg.obj;
            JSONObject json = jsonobj.optJSONObject("body");
            String servername = jsonobj.optString("method");
            // First response shape: Success is the string "false", with ErrorMsg and ErrorCode.
            if ("false".equals(json.optString("Success"))) {
                String errorMsg = json.optString("ErrorMsg");
                String error_code = json.optString("ErrorCode");

                // ErrorCode "-401" means the session is invalid: the message is toasted, login is
                // cleared and the login screen opens.
                if (!TextUtils.isEmpty(error_code) && error_code.equals("-401")) {

                    String tip_string = errorMsg;

                    Toast(tip_string);
                    ClearLoginInfo.getInstance().clearLogin(BaseActivity.this);
                    LoginNavigation.openLogin(BaseActivity.this);
                    return 1;
                }
                // Errors from this request name are dropped without any message.
                if (servername.equals("GetHTMLToAppData,aftermarket.refundIscan")) {
                    return 1;
                }
                // Login errors are shown as a toast instead of the top banner.
                if (servername.equals("Login")) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast(errorMsg);
                    }
                    return 1;
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    showTopLine(errorMsg);
                }
            }
            // Second response shape: optBoolean gives false when "success" is missing or false.
            // The text comes from "message", falling back to "errorMsg". For example,
            // {"success":false,"message":"","errorMsg":"x","code":"500"} shows the banner "x".
            if (!json.optBoolean("success")) {
                String errorMsg = json.optString("message");

                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = json.optString("errorMsg");
                }

                String error_code = json.optString("code");

                if (!TextUtils.isEmpty(error_code) && error_code.equals("-401")) {

                    String tip_string = errorMsg;

                    Toast(tip_string);

                    ClearLoginInfo.getInstance().clearLogin(BaseActivity.this);
                    LoginNavigation.openLogin(BaseActivity.this);
                    return 1;
                }
                if (servername.equals("GetHTMLToAppData,aftermarket.refundIscan")) {
                    return 1;
                }
                if (servername.equals("Login")) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast(errorMsg);
                    }
                    return 1;
                }
                // The text "need_refresh" is never shown to the user.
                if (!TextUtils.isEmpty(errorMsg) && !"need_refresh".equals(errorMsg)) {
                    showTopLine(errorMsg);
                }
            }

        }
        return 1;
    }

    @Override
    public void notifyDataChanged(JSONObject jsonobj) {
        if (MassageUtils.isNetworkConnected(BaseActivity.this)) {
            mLoadState.hideLoadViewState(NoNetWorkLoadViewState.class);
        }
    }


    /*
     * 共用超时提示
     * */
    public void showTopLine(String tips) {
        // The fixed keyword is stripped from the text first; if nothing but blank text remains, no
        // banner is shown.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        String filterKey = "途虎";
        String srcResult = tips.replace(filterKey, "");
        if (StringUtil.isEmptyStrict(srcResult)) {
            return;
        }

        tv_request_timeout.setText(srcResult);
        // Only the side effects matter here: it recolors the banner and sets its top margin in
        // place, and the returned params are not used.
        getFrameLayouParams(Viewovertime);
        netView.removeAllViews();
        netView.addView(Viewovertime);
        // Removing the pending callback before reposting restarts the timer, so a second banner
        // posted 1 second after the first still stays 2 seconds.
        if (runnable != null) {
            netView.removeCallbacks(runnable);
            netView.postDelayed(runnable, 2000);// 2秒后移除提示
        }
    }

    @Override
    public String getActivityKey() {
        // Object.toString gives a class name and hash distinct for each live instance; it tags
        // requests, cache indexes and LesvinAppApplication.cur_Activity.
        return toString();
    }

    @Override
    protected void onDestroy() {
        // Handler cleanup and removal from the application's list only happen for activities that
        // were added in onCreate.
        if (isAddActivity) {
            getRoyaHandler().removeCallbacksAndMessages(null);
            LesvinAppApplication.getContext().removeListActivity(this);
        }
        getDirApplication().removeActivity(this);
        RemoteService.getInstance().cancelRequest();
        // 随时销毁加载的框
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Drops the request info registered under this activity's key, then unsubscribes from
        // EventBus as paired with onCreate.
        HttpClient.removeApiInfo(getActivityKey());
        EventBus.getDefault().unregister(this);
        long endTime = System.currentTimeMillis();
        durationTime = endTime - startTime;
        super.onDestroy();
    }

    /*
     * 对子类开放权限的handler
     */
    @Override
    public LesvinHandler getRoyaHandler() {
        return xZhuangHandler;
    }

    /**
     * Posted by showTopLine to clear the overlay; it removes whatever netView holds at that
     * moment.
     */
    protected Runnable runnable = new Runnable() {
        @Override
        public void run() {
            netView.removeAllViews();
        }
    };

    /**
     * Subclasses return true to keep their own keyboard mode instead of the always-hidden one set
     * in onCreate.
     */
    protected boolean resetSoftInputMode() {
        // 是否自己控制软键盘的显示
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the application's down_home flag whenever any screen resumes.
        if (LesvinAppApplication.down_home) {
            LesvinAppApplication.down_home = false;
        }
    }

    private ViewGroup createAnimLayout() {
        // Adding to the decor view places the layout above the activity content. It matches the
        // parent size, has a transparent background and uses id Integer.MAX_VALUE. Each call adds
        // another layer, so only initView calls it.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public FrameLayout.LayoutParams getFrameLayouParams(View view) {
        // The top margin is the status-bar height plus 45dp for screens added in onCreate, and
        // only 45dp otherwise. The cast requires no_net_relative to sit in a FrameLayout.
        int statusHeight = MassageUtils.getStatusHeight();
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.no_net_relative);
        relativeLayout.setBackgroundColor(Color.argb(203, 186, 28, 11));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
        if (isAddActivity) {
            params.topMargin = statusHeight + MassageUtils.dip2px(45.0F);
        } else {
            params.topMargin = MassageUtils.dip2px(45.0F);
        }
        return params;
    }

    public void smsMessage(View view) {//咨询详情
        // Handler for the message icon, wired from the layout rather than in initView.
        startIM();
    }

    public void startIM() {
        // Runs on the UI thread so it can be called from callbacks. The chat info id is the
        // URL-encoded JSON of an object carrying TOKEN_V2, and opening the chat clears the unread
        // flag.
        runOnUiThread(() -> {
            KeFuParams params = AppUtil.getCommonKeFuParams(BaseActivity.this);
            params.setSourceText("咨询");
            ShopInfoForIMH5 imh5 = new ShopInfoForIMH5();
            imh5.setToken(Constants.TOKEN_V2);
            params.setChatinfoId(URLEncoder.encode(new Gson().toJson(imh5)));
            KeFuManager.getInstance().startChatBySdkKey(BaseActivity.this, "YOUR_KEFU_SDK_KEY", params);
            Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_UNEXIST;
        });
    }

    public void checkImStatus() {
        // Skipped when logged out or when there is no user object; otherwise it asks for the
        // unread count asynchronously.
        if (LesvinAppApplication.isLogin()) {
            UserInfos users = LesvinAppApplication.getUsers();
            if (users != null) {
                KeFuSessionManager.getInstance().getUnreadCountSum(users.getUID(), i -> {
                    // Any count above zero marks messages as present; zero or less marks them
                    // absent. Only later onCreate calls reflect this in the icons.
                    if (i > 0) {
                        Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_EXIST;
                    } else {
                        Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_UNEXIST;
                    }
                });
            }
        }
    }

    /**
     * Both statistic_fun overloads are empty hooks for subclasses.
     */
    public void statistic_fun(String EnentID, String current_page, String Reffer, Statistic statistic) {

    }

    public void statistic_fun(String EnentID, String current_page, String Reffer, String type) {

    }

    /**
     * Returns an empty string rather than null when no user is stored.
     */
    public String getUserID() {
        if (LesvinAppApplication.getUsers() == null) {
            return "";
        }
        return LesvinAppApplication.getUsers().getUID();
    }

    public UserInfos getApplicationUserInfo() {
        if (LesvinAppApplication.getUsers() == null) {
            return null;
        }
        return LesvinAppApplication.getUsers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LesvinAppApplication.cur_Activity = getActivityKey();
    }

    public void addMark() {
        // The isAdded guard keeps a second call from adding another watermark to this screen.
        if (isAdded) {
            return;
        }
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);

        View markView = LayoutInflater.from(this).inflate(R.layout.layout_water_mark, null);
        TextView markTextView = markView.findViewById(R.id.tv_mark);

        markTextView.setText("6.41\n202610292058");

        // Anchors the watermark at the bottom-right of the content frame, 48dp up and 16dp in from
        // the edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.bottomMargin = (int) UIUtils.dip2px(this, 48);
        layoutParams.rightMargin = (int) UIUtils.dip2px(this, 16);

        rootView.addView(markView, layoutParams);
        isAdded = true;
    }

    protected void assignmentJump(FastEntry fastentry) {
        assignmentJump(fastentry, null);
    }

    /**
     * Hands the entry to RouterNumberToRoute and returns whatever string it gives back; the
     * one-argument overload passes no statistic.
     */
    public String assignmentJump(final FastEntry fastentry, Statistic statistic) {
        return RouterNumberToRoute.turn(BaseActivity.this, fastentry, statistic);
    }


    public void Toast(String text) {
        // Null text is ignored; text that becomes blank once the fixed keyword is removed is
        // ignored too.
        if (null == text) {
            return;
        }
        String filterKey = "途虎";
        String srcResult = text.replace(filterKey, "");// 过滤后为空则不提示
        if (StringUtil.isEmptyStrict(srcResult)) {
            return;
        }
        // Posted to the UI thread so callers on any thread can use it.
        this.runOnUiThread(() -> {

            final Toast toast = Toast.makeText(BaseActivity.this, srcResult, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Each toast is cancelled by a one-second timer instead of lasting the full
            // LENGTH_SHORT. Cancelling the earlier timer means only the newest toast is cut at one
            // second, while a previous one runs its normal length.
            if (cdt == null) {
                cdt = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        toast.cancel();
                    }
                }.start();
            } else {
                cdt.cancel();
                cdt = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        toast.cancel();
                    }
                }.start();
            }
        });
    }

    CountDownTimer cdt;

    /**
     * Compares the MD5 of the JSON text with the hash stored under cachekey_key. With no stored
     * hash or a different one, it stores the new hash and the data under key and returns true.
     * With the same hash, or null input, it returns false. For example, the first call returns
     * true, a repeat with the same text returns false, and a changed value returns true.
     */
    public boolean decideCache(String cachekey_key, String key, JSONObject jsonobj) {
        if (jsonobj == null) {
            return false;
        }
        String dataMessage;
        dataMessage = MD5Utils.MD5(jsonobj.toString());
        String tempstring;

        tempstring = mCache.getAsString(cachekey_key);
        if (!TextUtils.isEmpty(tempstring)) {
            if (dataMessage.equals(tempstring)) {
                return false;// 有数据且没有变化 不用更新
            } else {
                mCache.put(cachekey_key, dataMessage);
                mCache.put(key, jsonobj);
                return true;
            }
        } else {
            mCache.put(cachekey_key, dataMessage);
            mCache.put(key, jsonobj);
            return true;
        }
    }

    /**
     * Same logic as the JSONObject version, applied to the array's text.
     */
    public boolean decideCache(String cahchekey_key, String key, JSONArray jsonobj) {
        if (jsonobj == null) {
            return false;
        }
        String dataMessage;
        dataMessage = MD5Utils.MD5(jsonobj.toString());
        String tempstring;

        tempstring = mCache.getAsString(cahchekey_key);
        if (!TextUtils.isEmpty(tempstring)) {
            if (dataMessage.equals(tempstring)) {
                return false;// 有数据且没有变化 不用更新
            } else {
                mCache.put(cahchekey_key, dataMessage);
                mCache.put(key, jsonobj);
                return true;
            }
        } else {
            mCache.put(cahchekey_key, dataMessage);
            mCache.put(key, jsonobj);
            return true;
        }
    }

    /***
     * 存储activity key 条件下所含的缓存文件key
     */
    public void putActivityCacheKey(String jsonobj_key) {
        // Keeps an index under this activity's key, mapping name + "_key" to name; for example,
        // "list" adds {"list_key":"list"}. Repeating a name overwrites the entry, so the index
        // holds no duplicates.
        JSONObject jObject = mCache.getAsJSONObject(getActivityKey());// 每次获取缓存
        if (jObject == null) {
            jObject = new JSONObject();
        }
        try {
            jObject.put(jsonobj_key + "_key", jsonobj_key);
            mCache.put(getActivityKey(), jObject);// 存储到文件
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除该activity对应的缓存文件，只当该activity destroy 时候用这方法
     */
    public void DeleteActivityCahce() {
        // Overwrites each indexed cache entry with an empty string; the index itself stays. Since
        // the key comes from this instance's toString, only the same instance finds its index.
        JSONObject jObject = mCache.getAsJSONObject(getActivityKey());// 每次获取缓存
        if (jObject != null) {
            Iterator<String> iterator = jObject.keys();
            while (iterator.hasNext()) {
                String deletekey = jObject.optString(iterator.next());
                mCache.put(deletekey, "");// 先初始化该key对应的缓存信息
            }
        }
    }

    public void setBackGround(View view, Drawable drawable) {
        // setBackground exists from API 16; older versions use the deprecated setter.
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    @Override
    public String getScreenUrl() {
        // Reads the "screenName" meta-data of this activity. A lookup failure, including missing
        // meta-data, is caught, and the simple class name is used instead.
        String result = null;
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            result = info.metaData.getString("screenName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(result)) {
            result = getClass().getSimpleName();
        }
        return result;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Same lookup as getScreenUrl, but $screen_name is added only when found; otherwise an
        // empty object is returned.
        String result = null;
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            result = info.metaData.getString("screenName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(result)) {
            jsonObject.put("$screen_name", result);
        }
        return jsonObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ActivityCallUtil so callers that registered there receive it.
        ActivityCallUtil.callback(requestCode, resultCode, data);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is only used for its window token; any attached view of this window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Static, so one listener is shared by all instances and outlives any single activity.
     */
    public static PermissionListener mListener;

    /**
     * Empty default that subclasses override; it also gives the class the subscriber method that
     * EventBus registration needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NormalEvent message) {
    }

    @Override
    public Context getActivity() {
        return this;
    }

    /**
     * 弹出无权限异常处理，统一提示
     */
    public void showNoPermissionError(String tips) {
        // The left button only dismisses the dialog; the right one opens this app's settings page
        // and then dismisses it.
        TwoBtnDialog dialog = new TwoBtnDialog(this, "提示", tips, "放弃", "继续");
        dialog.setLeftBtnClickListener(() -> {
            dialog.dismiss();
        });
        dialog.setRightBtnClickListener(() -> {
            goToSetting();
            dialog.dismiss();
        });
        dialog.show();
    }

    public void goToSetting() {
        // Targets this app's own details page; if no activity handles the intent, a toast asks the
        // user to open the settings by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(BaseActivity.this, "跳转失败，请手动打开应用设置界面授予权限", Toast.LENGTH_SHORT).show();
        }
    }
}
