/*
 * Builds the logged-in shop's "my" page. It shows the shop's profile, order badges, manager
 * contact, a tool grid filtered by permissions and a participated-activity card. Each block is
 * fetched by a named request through the inherited client, tagged with getActivityKey(). Every
 * reply comes back through notifyDataChanged, which dispatches on the "method" string to update
 * views or start the next request. Some replies form chains: the ResourcePermission reply fills
 * roleWrapper, which the GetNewResourceRequest reply then filters against. GetTuhuDmList leads to
 * a store dialog, then LoginByDm, then LoginUserInfo. onResume and swipe-to-refresh both re-issue
 * the main requests, and judgeListViewClick throttles most taps to one per 500 ms.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.renvara.push.core.PushCore;
import com.bumptech.glide.Glide;
import com.brivomex.UserInfos;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valralio.base.permissions.PermissionListener;
import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.activity_setting.SettingActivity;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;
import com.lanrevik.renvara.eventbus.ChangeShopEvent;
import com.lanrevik.renvara.eventbus.LogoutEvent;
import com.lanrevik.renvara.ext.ListViewScrollY;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.AccountInfo;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.OrderNumBean;
import com.lanrevik.renvara.model.ResourceRole;
import com.lanrevik.renvara.model.ResourceRoleWrapper;
import com.lanrevik.renvara.model.SalesStores;
import com.lanrevik.renvara.model.Store;
import com.lanrevik.renvara.model.eventbus.ChangeStoreEvent;
import com.lanrevik.renvara.model.eventbus.NormalEvent;
import com.lanrevik.renvara.model.im.LoginInfo;
import com.lanrevik.renvara.service.LocationService;
import com.lanrevik.renvara.service.LogoutService;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.AuthorCheckUtil;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.JSONSolveNULL;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.ResourcesManager;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.UserInfoUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.GridViewPanel;
import com.lanrevik.renvara.widgets.PayGridViewPanel;
import com.lanrevik.renvara.widgets.dialog.ChooseStoreDialog;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.ContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 MyCenterActivity
 */
public class MyCenterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Request tag for the permission query. The same string is matched in notifyDataChanged to
     * route its reply, so the request and its handler stay paired only while both use this field.
     */
    public static String METHOD_RESOURCE_PERMISSION = "ResourcePermission";
    /**
     * Request tag used by queryUserName and matched by the last branch of notifyDataChanged, which
     * reads the identity name from the reply.
     */
    private static final String METHOD_QUERY_IDENTITY_INFO = "";
    /**
     * Order entry rows inside the list header. Each opens OrderListActivity with an orderState
     * that matches the status codes summed from the POST_ORDER_NUM reply.
     */
    RelativeLayout ll_normal_order, constrain_normal_tobetaked, constrain_normal_tobepayed, constrain_normal_tobedelivery;
    ConstraintLayout constrain_normal_aftersold;
    ImageView iv_sms;
    /**
     * Title-bar settings button and the store-switch button from the header. The switch button
     * starts getTuhuDmList when tapped.
     */
    TextView iv_title_set, switchBtn;
    ImageView iv_title_sms, iv_head, iv_check;
    TextView tv_Mobile, tv_CompanyName, tv_title_my_order;
    /**
     * Badge counters for to-pay, to-deliver and to-receive orders. setNumStyle styles them and
     * setViewByCount fills them, capped at 99.
     */
    TextView tv_tobepayed_num, tv_tobedeliver_num, tv_tobetaked_num;
    RelativeLayout rl_set, rl_title_set;
    private GridViewPanel gridViewPanel;
    private PayGridViewPanel payGridViewPanel;
    /**
     * Set from inquiryOrderListH5Url in the POST_ORDER_NUM reply.
     */
    String InquiryUrl;
    /**
     * Manager card views. The card is hidden when the GetUserManager reply has no data object, and
     * filled by refreshManagerView otherwise.
     */
    private View ll_manager;
    private TextView manager_phone_tv;
    private TextView manager_name_tv;
    private View manager_phone;
    /**
     * Pull-to-refresh list whose own pull mode is DISABLED. Refreshing is done by swiperefresh
     * instead; this view only supplies the inner ListView and receives onRefreshComplete on
     * errors.
     */
    PullToRefreshListView pull_refresh_scrollview;
    /**
     * Created anew for each GetTuhuDmList reply that lists stores. Closed when a store is picked
     * (getUserToken) and in onDestroy.
     */
    private ChooseStoreDialog chooseStoreDialog;
    private ListView mListView;

    /**
     * Time in milliseconds of the last tap accepted by judgeListViewClick. It starts at 0, so the
     * first tap is always accepted.
     */
    long click_endTime = 0l;

    /**
     * Permission lists parsed from the ResourcePermission reply. The GetNewResourceRequest handler
     * reads it, and getGridNewResource is only called after it has been parsed non-null.
     */
    private ResourceRoleWrapper roleWrapper;

    private ResourcesManager resourcesManager;
    /**
     * Folder prefix computed once when the activity is constructed. updateUI appends the user name
     * and a slash to get the user's folder, for example prefix + "<userName>/".
     */
    private String xzhuangnet = FileUtils.getFolderBaseUrl(ContextHolder.getContext()) + "/renvara_";

    /**
     * The layout resource is chosen here in the constructor, so it is already set before onCreate
     * runs.
     */
    public MyCenterActivity() {
        activity_LayoutId = R.layout.mycenter_lay2;
    }

    /**
     * Public with a View parameter so it can serve as a click handler; the title settings button
     * calls it. A tap inside the 500 ms throttle window is dropped.
     */
    public void settingClick(View view) {
        if (judgeListViewClick()) {
            return;
        }
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Opens the store information screen for result with request code 1000. It passes only if the
     * tap is not throttled, userInfos has been loaded by updateUI, and AuthorCheckUtil.first
     * returns false for the current user.
     */
    public void informationClcik(View view) {
        if (judgeListViewClick()) {
            return;
        }
        if (userInfos == null) {
            return;
        }
        if (!AuthorCheckUtil.first(this, userInfos)) {
            startActivityForResult(
                    new Intent(this, Stores_InformationActivity.class).putExtra("isActivity", "1")
                    , 1000);
        }
    }

    /**
     * Runs on every return to this screen, so profile, counts, manager, permissions and unread
     * icons are re-fetched or re-drawn each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The requests are sent back to back without waiting on each other, so their replies may
        // reach notifyDataChanged in any order. Each branch there handles only its own piece of
        // the page.
        if (LesvinAppApplication.isLogin()) {
            GetInquiryOrderCount();
            getUserInfo();
            getUserManager();
            getResourcePermission();
            getParticipatedActivityList();
        } else {
            // A logged-out user is sent back to the first tab when this screen is hosted inside
            // MainActivity. Otherwise nothing is loaded.
            if (getParent() instanceof MainActivity) {
                ((MainActivity) getParent()).tab(0);
            }
        }
        checkImStatus();
        // Both message icons show the same unread state read from Constants.UNREAD_MESSAGE. The
        // null checks cover a call that happens before initView has bound the views.
        if (iv_sms != null) {
            if (Constants.UNREAD_MESSAGE == Constants.UNREAD_MASSAGE_EXIST) {
                iv_sms.setImageResource(R.drawable.sms_exists_new);
            } else {
                iv_sms.setImageResource(R.drawable.sms_new);
            }
        }

        if (iv_title_sms != null) {
            if (Constants.UNREAD_MESSAGE == Constants.UNREAD_MASSAGE_EXIST) {
                iv_title_sms.setImageResource(R.drawable.sms_exists_new);
            } else {
                iv_title_sms.setImageResource(R.drawable.sms_new);
            }
        }

        // getUserDefaultAddress returns at once unless the user is logged in and the isCheck flag
        // is "1".
        getUserDefaultAddress();

    }

    /**
     * Last request in the store-switch chain, sent after LoginByDm stores the token. It shows a
     * blocking loading dialog, and the "LoginUserInfo" reply is handed to getLoginUserInfo.
     */
    private void loginUserInfo() {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject object = new JSONObject();
        try {
            object.put("option", "UserInfoAsync");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("LoginUserInfo", URL.HTTP_LoginUserInfoJ, object, getActivityKey(), true);
    }

    /**
     * qplShopId is sent only when an application user with a non-empty UID exists; otherwise the
     * body holds just the version field. The "GetUserInfoById" reply replaces the global user and
     * redraws the header.
     */
    private void getUserInfo() {
        JSONObject object = new JSONObject();
        try {
            if (LesvinAppApplication.getUsers() != null &&
                    !TextUtils.isEmpty(LesvinAppApplication.getUsers().getUID())) {
                object.put("qplShopId", LesvinAppApplication.getUsers().getUID());
            }
            object.put("ver", "1.1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetUserInfoById",
                URL.HTTP_URL_GetUserInfoByIdJ, object, getActivityKey(), true);
    }

    /**
     * Sends an empty body. The "POST_ORDER_NUM" reply is summed per status into the three badges.
     */
    private void GetInquiryOrderCount() {
        JSONObject object = new JSONObject();
        client.postRequestJ("POST_ORDER_NUM",
                URL.HTTP_POST_ORDER_NUM, object, getActivityKey());
    }

    /**
     * Delegates the cart count query to ShoppingCartUtils with this screen's client and activity
     * key.
     */
    private void getShoppingCarNum() {
        ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
    }


    /**
     * Snapshot of the global user, taken by updateUI. It stays null until the first updateUI, and
     * informationClcik and updateMobileData read it.
     */
    UserInfos userInfos = null;

    /**
     * Re-reads the global user on every call. If that user is null, it returns and leaves the
     * header views unchanged. An isCheck of "1" shows the check mark and scans the user's folder.
     * "0" replaces the company name with the not-certified text and hides the mark; any other
     * value only hides the mark.
     */
    private void updateUI() {
        UserInfos u = LesvinAppApplication.getUsers();
        userInfos = u;
        if (u == null) {
            return;
        }
        tv_CompanyName.setText(u.getShopName());
        updateMobileData();
        if (userInfos.getIsCheck().equals("1")) {
            iv_check.setVisibility(View.VISIBLE);
            // The folder is built from the folder prefix plus the current user name.
            // MassageUtils.getAllFiles is then run over it.
            String userFolder = xzhuangnet + LesvinAppApplication.getUsers().getUserName() + "/";
            MassageUtils.getAllFiles(new File(userFolder));
        } else {
            if ("0".equals(u.getIsCheck())) {
                tv_CompanyName.setText("暂未认证");
            }
            iv_check.setVisibility(View.INVISIBLE);
        }
        // The avatar is loaded with 8 dp rounded corners on all sides, and the default icon is
        // used as both placeholder and error image. When the image URL is empty, iv_head keeps
        // whatever it last showed.
        if (!TextUtils.isEmpty(u.getImages())) {
            ImageLoadManager.Companion.getInstance().loadImage(this, new ImageLoadOption
                    .Builder(iv_head)
                    .url(u.getImages())
                    .placeHolder(R.drawable.moren_icon)
                    .errorHolder(R.drawable.moren_icon)
                    .corner(true)
                    .corner_radius(MassageUtils.dip2px(8))
                    .margin(2)
                    .cornerType(ImageLoadOption.CornerType.ALL)
                    .build());

        }

    }

    /**
     * isAddActivity and whether_list are assigned before super.onCreate, so they already hold
     * these values while the base onCreate runs. no_net is set only after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isAddActivity = false;
        whether_list = true;
        super.onCreate(savedInstanceState);
        no_net = true;
    }


    /**
     * The login type sent is "QPLShop" only when the application login type equals it. Any other
     * login type is sent as "THShop".
     */
    private void getResourcePermission() {
        JSONObject object = new JSONObject();
        try {
            String loginType = "QPLShop";
            if (!LesvinAppApplication.getApplication().getLoginType().equals(loginType)) {
                loginType = "THShop";
            }

            object.put("loginType", loginType);
            // Sent with the final flag false. The reply is parsed into roleWrapper, and on success
            // that triggers getGridNewResource.
            client.postRequestJ(METHOD_RESOURCE_PERMISSION, URL.HTTP_RESOURCES_ROLE, object, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends two requests. The first fetches the tool grid: a JSON body when
     * ApiUpdateSwitch.isApiUpdated is set, otherwise form parameters to the old URL. Both use the
     * "GetNewResourceRequest" tag, so one handler serves both; it reads "data" or "Data" under the
     * same switch. The second asks for the payment-module config flag.
     */
    private void getGridNewResource() {
        if (ApiUpdateSwitch.isApiUpdated) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pageType", "10");
                jsonObject.put("isSmallScreen", "1");
                jsonObject.put("ver", "1.0");
            } catch (Exception e) {
            }
            client.postRequestJ("GetNewResourceRequest", URL.HTTP_URL_GET_GRID_RESOURCE, jsonObject, getActivityKey());
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("pageType", "10");
            requestParams.put("isSmallScreen", "1");
            requestParams.put("ver", "1.0");
            client.postRequest("GetNewResourceRequest", URL.HTTP_URL_GET_GRID_RESOURCE_OLD, requestParams, getActivityKey());
        }

        try {
            // The request tag for the config query is the URL constant itself, which is why
            // notifyDataChanged matches this reply against URL.HTTP_URL_queryConfigByKey.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", "finance.payment.module.show");
            client.postRequestJ(URL.HTTP_URL_queryConfigByKey,
                    URL.HTTP_URL_queryConfigByKey, jsonObject, getActivityKey());
        } catch (Exception e) {
        }

    }

    /**
     * The working pull-to-refresh. The list scroll listener enables it only at the top of the
     * list. Every reply in notifyDataChanged and every error in handleErrorMessage stops its
     * spinner.
     */
    private SwipeRefreshLayout swiperefresh;

    /**
     * Most views live in the my_order_show header, which is inflated and added to the ListView.
     * They are found on that header view, while title-bar views are found on the activity. Each
     * click listener reports the tap with SensorsDataAutoTrackHelper.trackViewOnClick after its
     * own work.
     */
    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.btn_top_left).setVisibility(View.INVISIBLE);
        rl_title_set = findViewById(R.id.rl_title_set);
        iv_title_set = findViewById(R.id.iv_title_set);
        iv_title_set.setOnClickListener(v -> {
            settingClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Returning true consumes the long press, so no further long-click handling runs for the
        // settings button.
        iv_title_set.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        iv_title_sms = findViewById(R.id.iv_title_sms);
        iv_title_sms.setOnClickListener(view -> {
            smsMessage(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        pull_refresh_scrollview = findViewById(R.id.pull_refresh_scrollview);
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        pull_refresh_scrollview.setOnRefreshListener(this);
        mListView = pull_refresh_scrollview.getRefreshableView();
        // Inflated with a null parent because the ListView adopts it as a header below.
        View myOrder = inflater.inflate(R.layout.my_order_show, null);
        switchBtn = myOrder.findViewById(R.id.switchBtn);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTuhuDmList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        String type = MassageUtils.getFromSP(this, "LOGIN_TYPE", "type");
        if (!TextUtils.isEmpty(type) &&
                ("phone_authcode".equals(type) || "phone_password".equals(type))) {
            switchBtn.setVisibility(View.GONE);
        } else {
            switchBtn.setVisibility(View.GONE);
        }

        // The header and footer are added before ResourcesManager is given the list, so the
        // manager receives a list that already has them.
        mListView.addHeaderView(myOrder);
        mListView.setSelector(android.R.color.transparent);
        View footerView = inflater.inflate(R.layout.list_footer, null);
        mListView.addFooterView(footerView);

        // arrayList and dmStores are declared lower in the class, but field initializers run at
        // construction, so both are non-null lists by the time initView runs.
        resourcesManager = new ResourcesManager("Mycenter", this, arrayList, mListView, client,
                pull_refresh_scrollview, mCache, getActivityKey());
        tv_tobedeliver_num = myOrder.findViewById(R.id.tv_tobedeliver_num);
        tv_tobetaked_num = myOrder.findViewById(R.id.tv_tobetaked_num);
        tv_tobepayed_num = myOrder.findViewById(R.id.tv_tobepayed_num);
        tv_title_my_order = myOrder.findViewById(R.id.tv_title_my_order);
        tv_title_my_order.getPaint().setFakeBoldText(true);
        // All three badges get the same red background and corner shape.
        setNumStyle(tv_tobepayed_num, tv_tobedeliver_num, tv_tobetaked_num);
        iv_sms = myOrder.findViewById(R.id.iv_sms);
        iv_head = myOrder.findViewById(R.id.iv_head);

        ll_manager = myOrder.findViewById(R.id.ll_manager);
        manager_phone_tv = myOrder.findViewById(R.id.manager_phone_tv);
        manager_name_tv = myOrder.findViewById(R.id.manager_name_tv);
        manager_phone = myOrder.findViewById(R.id.manager_phone);
        tv_Mobile = myOrder.findViewById(R.id.tv_Mobile);
        iv_check = myOrder.findViewById(R.id.iv_check);
        gridViewPanel = myOrder.findViewById(R.id.gv_panel);
        payGridViewPanel = myOrder.findViewById(R.id.gv_panel_pay);
        // Both grids get a white background with 8 dp corners before any data arrives.
        ViewBgUtil.setShapeBg(payGridViewPanel, Color.parseColor("#ffffff"), MassageUtils.dip2px(8));
        ViewBgUtil.setShapeBg(gridViewPanel, Color.parseColor("#ffffff"), MassageUtils.dip2px(8));
        tv_CompanyName = myOrder.findViewById(R.id.tv_CompanyName);

        // rl_set and rl_title_set are bound to the same view id. The scroll listener takes its
        // height from one and sets the alpha on the other, so both refer to one bar.
        rl_set = findViewById(R.id.rl_title_set);

        swiperefresh = findViewById(R.id.swiperefresh);
        // A swipe re-issues the profile, order count, permission and activity requests. Unlike
        // onResume, it does not check login state or refresh the message icons.
        swiperefresh.setOnRefreshListener(() -> {
            getUserInfo();
            GetInquiryOrderCount();
            getResourcePermission();
            getParticipatedActivityList();
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is allowed only when the first adapter position is visible and its
                // top edge sits exactly at 0. Any scroll away from the top disables it, so a swipe
                // cannot fire mid-list.
                boolean enable = absListView != null && absListView.getChildCount() > 0;
                if (enable) {
                    boolean firstItemVisible = absListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = absListView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swiperefresh.setEnabled(enable);

                View v = mListView.getChildAt(0);
                if (v == null) {
                    return;
                }

                // Title bar alpha is the scroll offset divided by twice the bar height, capped at
                // 1 below. For example, with a 100 px bar, 100 px of scroll gives 0.5, and 200 px
                // or more gives 1.
                float alpha = (float) ListViewScrollY.INSTANCE.computeScrollY(firstVisibleItem, v) / (rl_set.getHeight() * 2);

                if (alpha > 1) {
                    alpha = 1;
                }
                rl_title_set.setAlpha(alpha);

            }
        });
        // In these order listeners a throttled tap is still reported to analytics before
        // returning. Only the navigation is skipped.
        constrain_normal_aftersold = myOrder.findViewById(R.id.constrain_normal_aftersold);
        constrain_normal_aftersold.setOnClickListener(v -> {
            if (judgeListViewClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AppUtil.toCustomerList(MyCenterActivity.this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        constrain_normal_tobetaked = myOrder.findViewById(R.id.constrain_normal_tobetaked);
        constrain_normal_tobetaked.setOnClickListener(v -> {
            if (judgeListViewClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // orderState 3 is to-receive, 2 is to-deliver, 1 is to-pay and 0 is the full list.
            // These are the same numbers that the POST_ORDER_NUM aggregation uses as status codes.
            startActivity(new Intent(this, OrderListActivity.class).putExtra("orderState", 3));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        constrain_normal_tobedelivery = myOrder.findViewById(R.id.constrain_normal_tobedelivery);
        constrain_normal_tobedelivery.setOnClickListener(view -> {
            if (judgeListViewClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            startActivity(new Intent(this, OrderListActivity.class).putExtra("orderState", 2));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        constrain_normal_tobepayed = myOrder.findViewById(R.id.constrain_normal_tobepayed);
        constrain_normal_tobepayed.setOnClickListener(view -> {
            if (judgeListViewClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            startActivity(new Intent(this, OrderListActivity.class).putExtra("orderState", 1));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ll_normal_order = myOrder.findViewById(R.id.ll_normal_order);
        ll_normal_order.setOnClickListener(view -> {
            if (judgeListViewClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            startActivity(new Intent(this, OrderListActivity.class).putExtra("orderState", 0));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Called only when the config flag in the reply is true. Any exception from showing or
     * initialising the pay grid is printed and otherwise ignored.
     */
    private void initGridViewPayWithData() {
        try {
            payGridViewPanel.setVisibility(View.VISIBLE);
            payGridViewPanel.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives each view the same badge background. The color is fixed, and the eight radii are r = 8
     * dp converted to pixels. The first two values are 1.5r, the next four are r and the last two
     * are 0. For example, if r comes out as 16 px, the array is 24, 24, 16, 16, 16, 16, 0, 0.
     */
    private void setNumStyle(View... args) {
        int bgColor = Color.parseColor("#FF6D69");
        float r = UIUtils.dip2px(this, 8);
        float[] rsd =
                new float[]{1.5f * r, 1.5f * r, r, r, r, r, 0f, 0f};
        for (View v : args) {
            ViewBgUtil.setShapeBg(v, bgColor, rsd);
        }
    }

    /**
     * On confirm, the global user is cleared first, then the stored login is cleared and the login
     * screen opens. LogoutService is then queued with this activity's key as "actName", and a
     * LogoutEvent is posted. Cancel does nothing.
     */
    public void showReloginDialog() {
        new GDialogContext(this, "", "使用门店管理功能需要重新登录",
                "取消", "确定", new GDialogContext.OnGDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                LesvinAppApplication.setUsers(null);
                ClearLoginInfo.getInstance().clearLogin(MyCenterActivity.this);
                LoginNavigation.openLogin(MyCenterActivity.this);
                LogoutService.enqueueWork(MyCenterActivity.this,
                        new Intent().putExtra("actName", getActivityKey()));
                EventBus.getDefault().post(new LogoutEvent());
            }

            @Override
            public void onDialogCancelClick() {

            }
        });
    }

    /**
     * 切换门店
     *
     * @param changeShopEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleChangeShopEvent(ChangeShopEvent changeShopEvent) {

        // Runs on the main thread for each ChangeShopEvent. It requests the payment reminder and
        // then logs out of IM. The "PAYMENT_REMINDER" reply may show a reminder dialog.
        JSONObject jsonObject = new JSONObject();
        client.postRequestJ("PAYMENT_REMINDER", URL.PAYMENT_REMINDER,
                jsonObject, getActivityKey());

        AppUtil.logoutIM(this);
    }


    /**
     * Left empty because the pull view's mode is DISABLED; refreshing goes through swiperefresh.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Kept empty for the same reason; the interface requires both callbacks.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * A count of zero makes the view INVISIBLE, so it keeps its layout space. A count above max
     * shows max followed by "+". For example, 120 with max 99 shows "99+", and 5 shows "5".
     */
    private void setViewByCount(TextView tv, int count, int max) {
        if (count == 0) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count > max ? max + "+" : "" + count);
        }
    }

    /**
     * Sends getUserID() as identityId. The reply sets identityName, re-renders the mobile line and
     * saves the login info on the application.
     */
    private void queryUserName() {
        JSONObject object = new JSONObject();
        try {
            object.put("identityId", getUserID());
            client.postRequestJ(METHOD_QUERY_IDENTITY_INFO,
                    URL.HTTP_ACCOUNT_INFO, object, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply body arrives as a JSON string under "body" and is parsed first. If that parse
     * throws, every branch is skipped but super.notifyDataChanged still runs at the end. Branch
     * order matters: an exact "GetResourceMarkInfoBy" is taken by its own branch first. Only
     * method names that merely contain that text reach the shared PitResultTreatment branch
     * further down.
     */
    @Override
    public void notifyDataChanged(JSONObject obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj.optString("body"));
            String method = obj.optString("method");

            swiperefresh.setRefreshing(false);

            if ("GetUserInfoById".equals(method)) {
                // The global user is replaced before updateUI reads it. queryUserName runs
                // afterwards, so updateMobileData can rely on userInfos when the identity reply
                // arrives.
                LesvinAppApplication.setUsers(AppUtil.parseUserInfo(jsonObject));
                updateUI();
                queryUserName();
            } else if ("GetUserTips".equals(method)) {
                JSONObject object = jsonObject.optJSONObject("Data");
                setTopName(object.optString("EffectPoints"),
                        object.optString("BusinessCouponNum"), object.optString("CrashCouponNum"));
            } else if ("GetResourceMarkInfoBy".equals(method)) {
                resourcesManager.getResultTreatment(jsonObject);
            } else if ("GetTuhuDmList".equals(method)) {//切换门店
                // The safe code from this reply is saved to shared preferences. getTuhuDmList
                // sends it back as "key" next time, and the store picker passes it on to
                // getUserToken.
                JSONObject jb = jsonObject.optJSONObject("data");
                String SafeCode = jb.optString("SafeCode");
                MassageUtils.saveToSP(this, "MALL_Token", "safeCode", SafeCode);

                // The store list is cleared before parsing, so an empty array leaves it empty and
                // shows the no-store toast. A non-empty array replaces the list with the parsed
                // Store objects.
                dmStores.clear();
                JSONArray array = jb.optJSONArray("UserInfos");
                if (array.length() > 0) {
                    dmStores = GsonParseUtil.parseArray(array.toString(), Store.class);
                }
                if (dmStores.size() > 0) {
                    // Picking a row passes the saved safe code and the store at that position to
                    // getUserToken, which closes this dialog and logs in to that store.
                    chooseStoreDialog = new ChooseStoreDialog(this, dmStores, true,
                            (parent, view, position, id) -> {
                                getUserToken(SafeCode, dmStores.get(position));
                            });
                } else {
                    Toast("该手机号下无注册门店");
                }

            } else if ("LoginByDm".equals(method)) {
                // The store token is kept both in shared preferences and in Constants.MALL_Token
                // before the user-info request is sent.
                String token = jsonObject.optJSONObject("data").optString("Token");
                MassageUtils.saveToSP(this, "MALL_Token", "token", token);
                Constants.MALL_Token = token;
                loginUserInfo();
            } else if ("LoginUserInfo".equals(method)) {
                getLoginUserInfo(jsonObject);
            } else if (method.contains("GetBannersListBannerType")
                    || method.contains("ViewCurrentBuyLimitPromotionByGroupID")
                    || method.contains("GetStarShopByGroupID")
                    || method.contains("GetHomePageJXTJInfo")
                    || method.contains("GetDataByContentTypeAndKey")
                    || method.contains("GetResourceMarkInfoBy")) {
                resourcesManager.PitResultTreatment(method,jsonObject);
            } else if (method.equals("POST_ORDER_NUM")) {
                // Counts from the common and inquiry metric lists are added together per status: 1
                // to pay, 2 to deliver, 3 to receive; other statuses are ignored. For example,
                // common [(1,2),(3,1)] plus inquiry [(1,4)] gives 6 to pay, 0 to deliver (badge
                // hidden) and 1 to receive.
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData != null) {
                    // Parsed with fastjson here, while other branches use Gson.
                    OrderNumBean bean = JSON.parseObject(jsonData.toString(), OrderNumBean.class);
                    InquiryUrl = bean.getInquiryOrderListH5Url();
                    List<OrderNumBean.OrderMetric> tqOrderList = bean.getCommonOrderMetric();
                    List<OrderNumBean.OrderMetric> xzOrderList = bean.getInquiryOrderMetric();
                    int payNum = 0;
                    int deliveryNum = 0;
                    int receiveNum = 0;
                    for (OrderNumBean.OrderMetric metric : tqOrderList) {
                        switch (metric.getStatus()) {
                            case 1:
                                payNum += metric.getCount();
                                break;
                            case 2:
                                deliveryNum += metric.getCount();
                                break;
                            case 3:
                                receiveNum += metric.getCount();
                                break;
                            default:
                                break;
                        }
                    }

                    for (OrderNumBean.OrderMetric metric : xzOrderList) {
                        switch (metric.getStatus()) {
                            case 1:
                                payNum += metric.getCount();
                                break;
                            case 2:
                                deliveryNum += metric.getCount();
                                break;
                            case 3:
                                receiveNum += metric.getCount();
                                break;
                            default:
                                break;
                        }
                    }

                    setViewByCount(tv_tobepayed_num, payNum, 99);
                    setViewByCount(tv_tobedeliver_num, deliveryNum, 99);
                    setViewByCount(tv_tobetaked_num, receiveNum, 99);
                }

            } else if ("GetCartProductsCount".equals(method)) {
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing data object counts as zero. The value is stored on the application
                // and, when hosted by MainActivity, pushed to its cart badge.
                int shopCarNum = 0;
                if (data != null) {
                    shopCarNum = data.optInt("cartProductCount");
                }
                LesvinAppApplication.setShoppingcarNum(shopCarNum);
                if (getParent() instanceof MainActivity) {
                    ((MainActivity) getParent()).setShoppingCarNum(shopCarNum);
                }
            } else if ("GetUserManager".equals(method)) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    ll_manager.setVisibility(View.GONE);
                } else {
                    // The manager's name and mobile are carried in a SalesStores object, with the
                    // name stored in its shop-name field, so refreshManagerView can use them.
                    SalesStores salesStores = new SalesStores();
                    salesStores.setShopName(data.optString("name"));
                    salesStores.setMobile(data.optString("mobile"));
                    refreshManagerView(salesStores);
                }
            } else if (METHOD_RESOURCE_PERMISSION.equals(method)) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                // A null parse result means the grid request is never sent and a toast is shown
                // instead.
                roleWrapper = gson.fromJson(data, new TypeToken<ResourceRoleWrapper>() {
                }.getType());
                if (roleWrapper != null) {
                    getGridNewResource();
                } else {
                    Toast("资源位权限出错");
                }

            } else if (URL.HTTP_URL_queryConfigByKey.equals(method)) {
                // A false or missing flag leaves the pay grid as it was; only true shows and
                // initialises it.
                boolean data = jsonObject.optBoolean("data");
                if (data) {
                    initGridViewPayWithData();
                }
            } else if ("GetNewResourceRequest".equals(method)) {
                try {
                    String data;
                    if (ApiUpdateSwitch.isApiUpdated) {
                        data = jsonObject.optString("data");
                    } else {
                        data = jsonObject.optString("Data");
                    }
                    Gson gson = new Gson();
                    List<FastEntry> fastEntryList = gson.fromJson(data, new TypeToken<List<FastEntry>>() {
                    }.getType());

                    List<FastEntry> tempFastEntryList = new ArrayList<>();

                    // An entry is kept when its content key is not in the validate list, or when
                    // it is listed and some role in the have list carries the same code. For
                    // example, validate [A, B] with have [A] over entries A, B, C keeps A and C.
                    // If the validate list is null or empty, nothing is kept and the grid is
                    // hidden.
                    if (roleWrapper.getValidateRoleList() != null &&
                            roleWrapper.getValidateRoleList().size() > 0) {
                        for (FastEntry fastEntry : fastEntryList) {
                            String contentKey = fastEntry.getContentKey();
                            boolean isMatch = false;
                            boolean ismatch = false;
                            for (String s : roleWrapper.getValidateRoleList()) {
                                if (s.equals(contentKey)) {
                                    for (ResourceRole role : roleWrapper.getHaveRoleList()) {
                                        if (contentKey.equals(role.getCode())) {
                                            isMatch = true;
                                            break;
                                        }
                                    }
                                    // ismatch records that the key is gated by the validate list,
                                    // while isMatch records that the user holds the matching role.
                                    // Only a gated key without the role is dropped.
                                    ismatch = true;
                                }
                            }
                            if (isMatch || !ismatch) {
                                tempFastEntryList.add(fastEntry);
                            }
                        }
                    }
                    if (tempFastEntryList.size() > 0) {
                        gridViewPanel.setVisibility(View.VISIBLE);
                        gridViewPanel.setData("工具与服务", tempFastEntryList);
                    } else {
                        gridViewPanel.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gridViewPanel.setVisibility(View.GONE);
                }
            } else if (method.equals("PAYMENT_REMINDER")) {
                // The reminder is shown when either "success" is true or "code" is 10000.
                // NullToStr is applied to the data before the emptiness check, and an empty result
                // shows no dialog.
                if (jsonObject.optBoolean("success") ||
                        jsonObject.optInt("code") == 10000) {
                    final String dataStr = JSONSolveNULL.NullToStr(jsonObject.optString("data"));
                    if (!TextUtils.isEmpty(dataStr)) {
                        AppUtil.Payment.showPaymentReminderDialog(this, dataStr);
                    }
                }
            } else if (method.equals("getParticipatedActivityList")) {
                // getJSONArray throws when "data" is missing. The outer catch handles that, and
                // the activity card is then left as it was.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                initYlbView(jsonArray);
            } else if (method.equals(METHOD_QUERY_IDENTITY_INFO)) {
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                // The identity name and mobile are taken only when both the account and its
                // identity info parsed. The name is then also saved on the application as
                // LoginInfo.
                AccountInfo accountInfo = gson.fromJson(data, AccountInfo.class);
                if (accountInfo != null && accountInfo.getIdentityInfo() != null) {
                    identityName = accountInfo.getIdentityInfo().getIdentityName();
                    updateMobileData();
                    LesvinAppApplication.saveLoginInfo(new LoginInfo(accountInfo.getIdentityInfo().getIdentityName(), accountInfo.getIdentityInfo().getMobile()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every reply, including methods that match no branch and bodies that failed to
        // parse.
        super.notifyDataChanged(obj);
    }

    /**
     * Uses RequestUtil with its own callback instead of the activity client, so this reply never
     * reaches notifyDataChanged.
     */
    private void getUserDefaultAddress() {
        if (!LesvinAppApplication.isLogin() ||
                !"1".equalsIgnoreCase(LesvinAppApplication.getUsers().getIsCheck())) {
            return;
        }
        RequestUtil.getInstance().requestJ("GetDefaultUserAddress", new JSONObject(), getActivityKey(), URL.HTTP_URL_GET_DEFAULT_ADDRESS, new RequestResultCallBack() {
            @Override
            public void Success(String response) {
                // The callback can arrive after the screen started finishing, so it stops before
                // touching any views.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.optJSONObject("body");

                    final LinearLayout mycenter_ylb_grid = findViewById(R.id.mycenter_ylb_grid);
                    if (body.optInt("code") == 10000) {
                        if (StringUtil.isEmptyStrict(body.optString("data"))) {
                            mycenter_ylb_grid.setVisibility(View.GONE);
                        } else {
                            mycenter_ylb_grid.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast("服务器出错");
                }
            }

            @Override
            public void Fail(String failInfo) {

            }
        });
    }


    /**
     * Rebuilds the participated-activity card from scratch on each call. Every part is first reset
     * to hidden or default, then only the first element of data is rendered, and the total count
     * goes into the "view all" label. actionStatus selects the layout: 0 signed up, 1 in progress,
     * 2 awaiting rebate, 3 completed, anything else ended.
     */
    private void initYlbView(JSONArray data) {

        TextView textView_look_all = findViewById(R.id.textView_look_all);


        TextView TextView_no_activity_show = findViewById(R.id.TextView_no_activity_show);

        Button Button_bm_activity = findViewById(R.id.Button_bm_activity);
        Button_bm_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button builds an enhancedWebView deep link with a fixed url value and an
                // ewRouter route, and EWUtils.handleEW opens it.
                final String url = "qpl-united";
                final String ewRouter = "activity-apply-list";

                final String jumpUrl = ("valralio:///enhancedWebView?url=" + url + "&ewRouter=" + ewRouter);

                EWUtils.handleEW(MyCenterActivity.this, jumpUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        textView_look_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String url = "qpl-united";
                final String ewRouter = "activity-list";

                final String jumpUrl = ("valralio:///enhancedWebView?url=" + url + "&ewRouter=" + ewRouter);

                EWUtils.handleEW(MyCenterActivity.this, jumpUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Views are looked up and reset on every call because the same views are reused across
        // refreshes and may still show the previous state.
        final ImageView imageView_ylb_main = (ImageView) findViewById(R.id.imageView_ylb_main);
        final ImageView imageView_ylb_main_background = (ImageView) findViewById(R.id.imageView_ylb_main_background);
        imageView_ylb_main_background.setVisibility(View.GONE);
        imageView_ylb_main.setVisibility(View.GONE);
        imageView_ylb_main.setAlpha(1.f);


        final RelativeLayout RelativeLayout_main = (RelativeLayout) findViewById(R.id.RelativeLayout_main);

        // Three per-slot foreground images, indexed like the step slots and hidden here. The
        // in-progress branch shows the one for the highest achieved step.
        final List<ImageView> res_foreground_jj_list = new ArrayList<>();
        res_foreground_jj_list.add((ImageView) findViewById(R.id.ImageView_background_jj_1));
        res_foreground_jj_list.add((ImageView) findViewById(R.id.ImageView_background_jj_2));
        res_foreground_jj_list.add((ImageView) findViewById(R.id.ImageView_background_jj_3));

        for (ImageView imageView : res_foreground_jj_list) {
            imageView.setVisibility(View.INVISIBLE);
        }


        RelativeLayout_main.setVisibility(View.GONE);

        final TextView TextView_status_name = (TextView) findViewById(R.id.TextView_status_name);
        final TextView TextView_status_detail = (TextView) findViewById(R.id.TextView_status_detail);

        final RelativeLayout RelativeLayout_ylb_yhj = (RelativeLayout) findViewById(R.id.RelativeLayout_ylb_yhj);
        RelativeLayout_ylb_yhj.setVisibility(View.GONE);

        final TextView TextView_use_coupon = (TextView) findViewById(R.id.TextView_use_coupon);

        final RelativeLayout RelativeLayout_fail = (RelativeLayout) findViewById(R.id.RelativeLayout_fail);
        RelativeLayout_fail.setVisibility(View.GONE);

        TextView_use_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyCenterActivity.this, MyCouponsListActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        final LinearLayout LinearLayout_yj_yhj = (LinearLayout) findViewById(R.id.LinearLayout_yj_yhj);
        LinearLayout_yj_yhj.setVisibility(View.GONE);

        final RelativeLayout RelativeLayout_get_yhj = (RelativeLayout) findViewById(R.id.RelativeLayout_get_yhj);
        RelativeLayout_get_yhj.setVisibility(View.GONE);

        final ImageView ImageView_yhj = (ImageView) findViewById(R.id.ImageView_yhj);

        final TextView TextView_exceptAward = (TextView) findViewById(R.id.TextView_exceptAward);
        final LinearLayout LinearLayout_process = (LinearLayout) findViewById(R.id.LinearLayout_process);
        LinearLayout_process.setVisibility(View.GONE);
        final TextView TextView_award = (TextView) findViewById(R.id.TextView_award);


        // These lists hold the three step slots in order 0, 1, 2, so a step index selects its
        // icon, award text and threshold text.
        final List<ImageView> imageView_ylb_icon_params = new ArrayList<>();
        imageView_ylb_icon_params.add((ImageView) findViewById(R.id.imageView_ylb_icon));
        imageView_ylb_icon_params.add((ImageView) findViewById(R.id.imageView_ylb_icon1));
        imageView_ylb_icon_params.add((ImageView) findViewById(R.id.imageView_ylb_icon2));

        final List<TextView> TextView_jd_song_params = new ArrayList<>();
        TextView_jd_song_params.add((TextView) findViewById(R.id.TextView_jd_song));
        TextView_jd_song_params.add((TextView) findViewById(R.id.TextView_jd_song1));
        TextView_jd_song_params.add((TextView) findViewById(R.id.TextView_jd_song2));

        final LinearLayout LinearLayout_ing = (LinearLayout) findViewById(R.id.LinearLayout_ing);
        LinearLayout_ing.setVisibility(View.GONE);
        final List<TextView> TextView_jd_show_params = new ArrayList<>();
        TextView_jd_show_params.add((TextView) findViewById(R.id.TextView_jd_show));
        TextView_jd_show_params.add((TextView) findViewById(R.id.TextView_jd_show1));
        TextView_jd_show_params.add((TextView) findViewById(R.id.TextView_jd_show2));
        final ImageView ImageView_ylb_bm_liucheng = (ImageView) findViewById(R.id.ImageView_ylb_bm_liucheng);
        ImageView_ylb_bm_liucheng.setVisibility(View.GONE);
        final LinearLayout ImageView_ylb_bm_liucheng_2 = (LinearLayout) findViewById(R.id.ImageView_ylb_bm_liucheng_2);
        ImageView_ylb_bm_liucheng_2.setVisibility(View.GONE);
        final LinearLayout ImageView_ylb_bm_liucheng_3 = (LinearLayout) findViewById(R.id.ImageView_ylb_bm_liucheng_3);
        ImageView_ylb_bm_liucheng_3.setVisibility(View.GONE);

        final RelativeLayout RelativeLayout_process = (RelativeLayout) findViewById(R.id.RelativeLayout_process);
        RelativeLayout_process.setAlpha(1);
        final RelativeLayout RelativeLayout_process1 = (RelativeLayout) findViewById(R.id.RelativeLayout_process1);
        RelativeLayout_process1.setAlpha(1);
        final RelativeLayout RelativeLayout_process2 = (RelativeLayout) findViewById(R.id.RelativeLayout_process2);
        RelativeLayout_process2.setAlpha(1);
        final List<RelativeLayout> RelativeLayout_process_params = new ArrayList<>();
        RelativeLayout_process_params.add((RelativeLayout) findViewById(R.id.RelativeLayout_process_0));
        RelativeLayout_process_params.add((RelativeLayout) findViewById(R.id.RelativeLayout_process_1));
        RelativeLayout_process_params.add((RelativeLayout) findViewById(R.id.RelativeLayout_process_2));

        // Resets every slot to the default background, full opacity and red icon before any step
        // data is applied.
        RelativeLayout_process_params.get(0).setBackgroundResource(R.drawable.ylb_process_background);
        RelativeLayout_process_params.get(1).setBackgroundResource(R.drawable.ylb_process_background);
        RelativeLayout_process_params.get(2).setBackgroundResource(R.drawable.ylb_process_background);

        RelativeLayout_process_params.get(0).setAlpha(1);
        RelativeLayout_process_params.get(1).setAlpha(1);
        RelativeLayout_process_params.get(2).setAlpha(1);


        imageView_ylb_icon_params.get(0).setImageResource(R.drawable.ylb_red_image);
        imageView_ylb_icon_params.get(1).setImageResource(R.drawable.ylb_red_image);
        imageView_ylb_icon_params.get(2).setImageResource(R.drawable.ylb_red_image);


        final ImageView imageView_licheng3_line_1 = (ImageView) findViewById(R.id.imageView_licheng3_line_1);
        final ImageView imageView_licheng3_line_2 = (ImageView) findViewById(R.id.imageView_licheng3_line_2);

        final ImageView imageView_licheng3_1 = (ImageView) findViewById(R.id.imageView_licheng3_1);
        final ImageView imageView_licheng3_2 = (ImageView) findViewById(R.id.imageView_licheng3_2);
        final ImageView imageView_licheng3_3 = (ImageView) findViewById(R.id.imageView_licheng3_3);

        final ImageView imageView_licheng2_1 = (ImageView) findViewById(R.id.imageView_licheng2_1);
        final ImageView imageView_licheng2_2 = (ImageView) findViewById(R.id.imageView_licheng2_2);
        final ImageView imageView_licheng2_line = (ImageView) findViewById(R.id.imageView_licheng2_line);

        // Two separate progress tracks are kept: a two-point one for one or two steps and a
        // three-point one for three steps. Each is driven through its own list.
        final List<ImageView> imageView_licheng3_params = new ArrayList<>();
        final List<ImageView> imageView_licheng2_params = new ArrayList<>();
        final List<ImageView> imageView_licheng3_line_params = new ArrayList<>();

        imageView_licheng2_params.add(imageView_licheng2_1);
        imageView_licheng2_params.add(imageView_licheng2_2);

        imageView_licheng3_params.add(imageView_licheng3_1);
        imageView_licheng3_params.add(imageView_licheng3_2);
        imageView_licheng3_params.add(imageView_licheng3_3);

        imageView_licheng3_line_params.add(imageView_licheng3_line_1);
        imageView_licheng3_line_params.add(imageView_licheng3_line_2);


        //默认无活动
        TextView_no_activity_show.setVisibility(View.VISIBLE);
        // Default empty state: no status text, the sign-up button visible and a count of zero. The
        // branch below replaces it when data has entries.
        TextView_status_name.setVisibility(View.GONE);
        TextView_status_detail.setVisibility(View.GONE);
        Button_bm_activity.setVisibility(View.VISIBLE);
        textView_look_all.setText("查看全部（0）");

        // A null or empty array keeps the empty state. Otherwise the empty text and the sign-up
        // button give way to the main card.
        if (data != null && data.length() != 0) {
            textView_look_all.setText("查看全部（" + data.length() + "）");
            TextView_no_activity_show.setVisibility(View.GONE);
            Button_bm_activity.setVisibility(View.GONE);
            imageView_ylb_main.setVisibility(View.VISIBLE);
            RelativeLayout_main.setVisibility(View.VISIBLE);
            try {


                // getJSONObject(0) throws if the first element is not an object. The catch at the
                // end then leaves the card partly configured.
                final JSONObject object = data.getJSONObject(0);
                // Opens the activity detail route. The activityNo is placed unencoded in a JSON
                // query, for example activityNo A1 gives ewRouterQuery={"activityNo":"A1"}.
                RelativeLayout_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String url = "qpl-united";
                        final String ewRouter = "activity-detail";
                        final String ewRouterQuery = "{\"activityNo\":\"" + object.optString("activityNo") + "\"}";

                        final String jumpUrl = ("valralio:///enhancedWebView?url=" + url + "&ewRouter=" + ewRouter + "&ewRouterQuery=" + ewRouterQuery);
                        EWUtils.handleEW(MyCenterActivity.this, jumpUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                LinearLayout_process.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String url = "qpl-united";
                        final String ewRouter = "activity-detail";
                        final String ewRouterQuery = "{\"activityNo\":\"" + object.optString("activityNo") + "\"}";

                        final String jumpUrl = ("valralio:///enhancedWebView?url=" + url + "&ewRouter=" + ewRouter + "&ewRouterQuery=" + ewRouterQuery);
                        EWUtils.handleEW(MyCenterActivity.this, jumpUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                // The card background image is loaded with Glide only when a URL is present;
                // otherwise the image view keeps its previous content.
                String url = object.optString("backgroundImage");
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(this).load(url).into(imageView_ylb_main);
                }

                int type = (object.optInt("actionStatus"));
                if (type == 0) {//已报名
                    LinearLayout_process.setVisibility(View.VISIBLE);
                    LinearLayout_ing.setVisibility(View.VISIBLE);

                    TextView_status_name.setVisibility(View.VISIBLE);
                    TextView_status_detail.setVisibility(View.VISIBLE);

                    LinearLayout_ing.setBackgroundResource(R.drawable.ylb_tag_background_red);
                    TextView_status_name.setText("已报名");
                    TextView_status_detail.setVisibility(View.VISIBLE);
                    // The detail line combines remainingDays with start and end dates, each
                    // formatted by getShowDate, so "2010-03-22" shows as "2010.3.22".
                    TextView_status_detail.setText("距活动开始剩 " + object.optInt("remainingDays") + " 天 活动时间：" + getShowDate(object.optString("startTime")) + "-" + getShowDate(object.optString("endTime")));

                    final JSONArray jsonArray = object.optJSONArray("activityProcessList");

                    // Slot layout by step count. Zero steps hide the progress row. One step uses
                    // slot 0 on the two-point track with its second point and line hidden. Two
                    // steps use slots 0 and 2 with slot 1 INVISIBLE to keep the spacing. Three
                    // steps use all slots on the three-point track.
                    if (jsonArray.length() == 0) {
                        LinearLayout_process.setVisibility(View.GONE);
                    } else if (jsonArray.length() == 1) {
                        RelativeLayout_process.setVisibility(View.VISIBLE);
                        RelativeLayout_process1.setVisibility(View.INVISIBLE);
                        RelativeLayout_process2.setVisibility(View.INVISIBLE);

                        ImageView_ylb_bm_liucheng_2.setVisibility(View.VISIBLE);
                        imageView_licheng2_line.setVisibility(View.GONE);
                        imageView_licheng2_params.get(1).setVisibility(View.GONE);
                    } else if (jsonArray.length() == 2) {
                        ImageView_ylb_bm_liucheng_2.setVisibility(View.VISIBLE);
                        RelativeLayout_process.setVisibility(View.VISIBLE);
                        RelativeLayout_process.setAlpha(1);
                        RelativeLayout_process1.setVisibility(View.INVISIBLE);
                        RelativeLayout_process2.setVisibility(View.VISIBLE);
                        RelativeLayout_process2.setAlpha(1);

                        imageView_licheng2_line.setVisibility(View.VISIBLE);
                        imageView_licheng2_params.get(1).setVisibility(View.VISIBLE);
                    } else if (jsonArray.length() == 3) {
                        ImageView_ylb_bm_liucheng.setVisibility(View.VISIBLE);
                        RelativeLayout_process.setVisibility(View.VISIBLE);
                        RelativeLayout_process1.setVisibility(View.VISIBLE);
                        RelativeLayout_process2.setVisibility(View.VISIBLE);

                    }

                    // With one or three steps, each step index is used directly as its slot index.
                    if (jsonArray.length() == 1 || jsonArray.length() > 2) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject jsonObject = jsonArray.optJSONObject(i);

                            // countUnit defaults to 1, the amount unit. 0 appends the piece unit,
                            // 1 prefixes ¥ and 2 appends L. Any other value leaves that threshold
                            // text unchanged, while the award text is still set.
                            int countUnit = jsonObject.optInt("countUnit", 1);

                            if (countUnit == 0) {//件数
                                TextView_jd_show_params.get(i).setText("达到" + jsonObject.optString("process", "--") + "件");
                            } else if (countUnit == 1) {//订单金额
                                TextView_jd_show_params.get(i).setText("达到¥" + jsonObject.optString("process", "--"));
                            } else if (countUnit == 2) {//升数
                                TextView_jd_show_params.get(i).setText("达到" + jsonObject.optString("process", "--") + "L");
                            }
                            TextView_jd_song_params.get(i).setText("¥" + jsonObject.optString("award", "--") + "优惠券");

                        }
                    } else if (jsonArray.length() == 2) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The step object is fetched with the original index before the remap
                            // below. So on i = 1 the second step's data is written into slot 2,
                            // and the following i++ makes i 3, which ends the loop.
                            final JSONObject jsonObject = jsonArray.optJSONObject(i);

                            int countUnit = jsonObject.optInt("countUnit", 1);
                            // two steps fill the first and the last slot
                            if (i == 1) i = 2;


                            if (countUnit == 0) {//件数
                                TextView_jd_show_params.get(i).setText("达到" + jsonObject.optString("process", "--") + "件");
                            } else if (countUnit == 1) {//订单金额
                                TextView_jd_show_params.get(i).setText("达到¥" + jsonObject.optString("process", "--"));
                            } else if (countUnit == 2) {//升数
                                TextView_jd_show_params.get(i).setText("达到" + jsonObject.optString("process", "--") + "L");
                            }
                            TextView_jd_song_params.get(i).setText("¥" + jsonObject.optString("award", "--") + "优惠券");

                        }
                    }

                } else if (type == 2) {
                    LinearLayout_ing.setVisibility(View.VISIBLE);
                    LinearLayout_ing.setBackgroundResource(R.drawable.ylb_tag_background_orange);

                    // The rebate date goes through getShowDate with a "--" default. "--" has no
                    // date parts, so the method catches the failure and returns "--" unchanged.
                    TextView_status_name.setText("待返利");
                    TextView_status_name.setVisibility(View.VISIBLE);
                    TextView_status_detail.setText("预计" + getShowDate(object.optString("rebateTime", "--")) + "返利");
                    TextView_status_detail.setVisibility(View.VISIBLE);


                    // The rebate panel shows the expected award and a pending image. Tapping it
                    // opens the activity detail page.
                    RelativeLayout_ylb_yhj.setVisibility(View.VISIBLE);

                    LinearLayout_yj_yhj.setVisibility(View.VISIBLE);

                    TextView_exceptAward.setText(object.optString("exceptAward", "--"));

                    ImageView_yhj.setBackgroundResource(R.drawable.ylb_ready_get);
                    ImageView_yhj.setVisibility(View.VISIBLE);
                    ImageView_yhj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String url = "qpl-united";
                            final String ewRouter = "activity-detail";
                            final String ewRouterQuery = "{\"activityNo\":\"" + object.optString("activityNo") + "\"}";

                            final String jumpUrl = ("valralio:///enhancedWebView?url=" + url + "&ewRouter=" + ewRouter + "&ewRouterQuery=" + ewRouterQuery);
                            EWUtils.handleEW(MyCenterActivity.this, jumpUrl);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });


                } else if (type == 1) {//活动中

                    LinearLayout_ing.setVisibility(View.VISIBLE);
                    LinearLayout_ing.setBackgroundResource(R.drawable.ylb_tag_background_orange);

                    TextView_status_name.setVisibility(View.VISIBLE);
                    TextView_status_detail.setVisibility(View.VISIBLE);
                    LinearLayout_process.setVisibility(View.VISIBLE);

                    // setOnClickListener below replaces the detail listener set earlier on the
                    // same row. In this state, tapping progress opens the activity order list
                    // instead.
                    TextView_status_name.setText("履约中");

                    LinearLayout_process.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String url = "qpl-united";
                            final String ewRouter = "activity-order-list";
                            final String ewRouterQuery = "{\"activityNo\":\"" + object.optString("activityNo") + "\"}";

                            final String jumpUrl = ("valralio:///enhancedWebView?url=" + url + "&ewRouter=" + ewRouter + "&ewRouterQuery=" + ewRouterQuery);
                            EWUtils.handleEW(MyCenterActivity.this, jumpUrl);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });

                    TextView_status_detail.setVisibility(View.VISIBLE);

                    // This first value is only provisional. The step loop further down rewrites
                    // the detail line on every pass.
                    TextView_status_detail.setText(object.optString("deedValue", "--"));


                    final JSONArray jsonArray = object.optJSONArray("activityProcessList");

                    if (jsonArray.length() == 0) {
                        LinearLayout_process.setVisibility(View.GONE);
                    } else if (jsonArray.length() == 1) {
                        RelativeLayout_process.setVisibility(View.VISIBLE);
                        RelativeLayout_process1.setVisibility(View.INVISIBLE);
                        RelativeLayout_process2.setVisibility(View.INVISIBLE);

                        ImageView_ylb_bm_liucheng_2.setVisibility(View.VISIBLE);
                        imageView_licheng2_line.setVisibility(View.GONE);
                        imageView_licheng2_params.get(1).setVisibility(View.GONE);

                        // With a single step, only its achieved flag decides whether slot 0 gets
                        // the selected completion point and its foreground, or the plain progress
                        // point.
                        if (jsonArray.optJSONObject(0).optBoolean("achieved")) {
                            imageView_licheng2_params.get(0).setImageResource(R.drawable.ylb_complete_point_select);
                            res_foreground_jj_list.get(0).setVisibility(View.VISIBLE);
                        } else {
                            imageView_licheng2_params.get(0).setImageResource(R.drawable.ylb_process_point);
                        }

                    } else if (jsonArray.length() == 2) {
                        ImageView_ylb_bm_liucheng_2.setVisibility(View.VISIBLE);
                        RelativeLayout_process.setVisibility(View.VISIBLE);
                        RelativeLayout_process1.setVisibility(View.INVISIBLE);
                        RelativeLayout_process2.setVisibility(View.VISIBLE);

                        imageView_licheng2_line.setVisibility(View.VISIBLE);
                        imageView_licheng2_params.get(1).setVisibility(View.VISIBLE);


                        // Scans from the last step back to the first. The first achieved step met,
                        // which is the highest achieved one, gets the selected point and its
                        // foreground; earlier achieved steps get the plain completion point.
                        // Unachieved steps get the progress point. For example, achieved [true,
                        // true, false] marks step 1 selected and step 0 complete.
                        boolean un_click_full = false;
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            final JSONObject processItem = jsonArray.optJSONObject(i);

                            if (processItem.optBoolean("achieved")) {
                                if (!un_click_full) {
                                    un_click_full = true;
                                    imageView_licheng2_params.get(i).setImageResource(R.drawable.ylb_complete_point_select);
                                    res_foreground_jj_list.get(i).setVisibility(View.VISIBLE);
                                } else {
                                    imageView_licheng2_params.get(i).setImageResource(R.drawable.ylb_complete_point);
                                }

                            } else {
                                imageView_licheng2_params.get(i).setImageResource(R.drawable.ylb_process_point);
                            }
                        }

                    } else if (jsonArray.length() == 3) {
                        ImageView_ylb_bm_liucheng_3.setVisibility(View.VISIBLE);

                        RelativeLayout_process.setVisibility(View.VISIBLE);
                        RelativeLayout_process1.setVisibility(View.VISIBLE);
                        RelativeLayout_process2.setVisibility(View.VISIBLE);

                        boolean un_click_full = false;
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            final JSONObject processItem = jsonArray.optJSONObject(i);

                            if (processItem.optBoolean("achieved")) {
                                if (!un_click_full) {
                                    un_click_full = true;
                                    imageView_licheng3_params.get(i).setImageResource(R.drawable.ylb_complete_point_select);
                                    res_foreground_jj_list.get(i).setVisibility(View.VISIBLE);
                                } else {
                                    imageView_licheng3_params.get(i).setImageResource(R.drawable.ylb_complete_point);
                                }

                            } else {
                                imageView_licheng3_params.get(i).setImageResource(R.drawable.ylb_process_point);
                            }

                        }
                    }

                    // A second backward pass colours the slots, using the same first-achieved rule
                    // and remapping step 1 to slot 2 when there are two steps. The highest
                    // achieved step is highlighted at full opacity. Other achieved steps get the
                    // yellow icon at 0.6 alpha, and unachieved steps get the red icon at 0.6
                    // alpha.
                    boolean un_click = false;
                    for (int i = jsonArray.length() - 1; i >= 0; i--) {
                        final JSONObject jsonObject = jsonArray.optJSONObject(i);


                        int index = i;
                        if (i == 1 && jsonArray.length() == 2) index = 2;

                        if (jsonObject.optBoolean("achieved") && !un_click) {

                            TextView_jd_song_params.get(index).setTextColor(Color.parseColor("#D93B30"));
                            TextView_jd_show_params.get(index).setTextColor(Color.parseColor("#D93B30"));
                            un_click = true;
                            imageView_ylb_icon_params.get(index).setImageResource(R.drawable.ylb_yellow_image);
                            RelativeLayout_process_params.get(index).setBackgroundResource(R.drawable.ylb_process_background);
                            RelativeLayout_process_params.get(index).setAlpha(1);
                        } else if (jsonObject.optBoolean("achieved")) {
                            TextView_jd_song_params.get(index).setTextColor(Color.parseColor("#363D4D"));
                            TextView_jd_show_params.get(index).setTextColor(Color.parseColor("#666F80"));
                            imageView_ylb_icon_params.get(index).setImageResource(R.drawable.ylb_yellow_image);


                            RelativeLayout_process_params.get(index).setBackgroundResource(R.drawable.ylb_process_background);
                            RelativeLayout_process_params.get(index).setAlpha(0.6f);
                        } else {
                            TextView_jd_song_params.get(index).setTextColor(Color.parseColor("#363D4D"));
                            TextView_jd_show_params.get(index).setTextColor(Color.parseColor("#666F80"));
                            imageView_ylb_icon_params.get(index).setImageResource(R.drawable.ylb_red_image);

                            RelativeLayout_process_params.get(index).setBackgroundResource(R.drawable.ylb_process_background);
                            RelativeLayout_process_params.get(index).setAlpha(0.6f);
                        }

                        // The status detail line is rewritten on every pass. Because the loop runs
                        // backwards, the text that remains is the one written for step 0, so step
                        // 0's countUnit picks the unit prefix or suffix.
                        if (!jsonObject.optBoolean("achieved")) {
                            int countUnit = jsonObject.optInt("countUnit", 1);

                            if (countUnit == 0) {//件数
                                TextView_status_detail.setText(object.optString("deedValue", "--") + "件 活动时间：" + getShowDate(object.optString("startTime")) + "-" + getShowDate(object.optString("endTime")));
                                TextView_jd_show_params.get(index).setText("达到" + jsonObject.optString("process", "--") + "件");
                            } else if (countUnit == 1) {//订单金额
                                TextView_jd_show_params.get(index).setText("达到¥" + jsonObject.optString("process", "--"));
                                TextView_status_detail.setText("¥" + object.optString("deedValue", "--") + " 活动时间：" + getShowDate(object.optString("startTime")) + "-" + getShowDate(object.optString("endTime")));
                            } else if (countUnit == 2) {//升数
                                TextView_jd_show_params.get(index).setText("达到" + jsonObject.optString("process", "--") + "L");
                                TextView_status_detail.setText(object.optString("deedValue", "--") + "升 活动时间：" + getShowDate(object.optString("startTime")) + "-" + getShowDate(object.optString("endTime")));
                            }

                        } else {
                            // An achieved step shows the fixed achieved text in place of its
                            // threshold. Its countUnit still decides the status detail format.
                            TextView_jd_show_params.get(index).setText("已达成");
                            int countUnit = jsonObject.optInt("countUnit", 1);

                            if (countUnit == 0) {//件数
                                TextView_status_detail.setText(object.optString("deedValue", "--") + "件 活动时间：" + getShowDate(object.optString("startTime")) + "-" + getShowDate(object.optString("endTime")));
                            } else if (countUnit == 1) {//订单金额
                                TextView_status_detail.setText("¥" + object.optString("deedValue", "--") + " 活动时间：" + getShowDate(object.optString("startTime")) + "-" + getShowDate(object.optString("endTime")));
                            } else if (countUnit == 2) {//升数
                                TextView_status_detail.setText(object.optString("deedValue", "--") + "升 活动时间：" + getShowDate(object.optString("startTime")) + "-" + getShowDate(object.optString("endTime")));
                            }
                        }

                        TextView_jd_song_params.get(index).setText("¥" + jsonObject.optString("award", "--") + "优惠券");
                    }


                } else if (type == 3) {//活动已达成
                    // Completed state: the status detail is hidden, the award amount is shown, and
                    // tapping the coupon image opens the coupon list.
                    LinearLayout_ing.setVisibility(View.VISIBLE);
                    LinearLayout_ing.setBackgroundResource(R.drawable.ylb_tag_background_green);
                    TextView_status_detail.setVisibility(View.GONE);

                    TextView_status_name.setText("已完成");
                    TextView_status_name.setVisibility(View.VISIBLE);
                    RelativeLayout_ylb_yhj.setVisibility(View.VISIBLE);

                    RelativeLayout_get_yhj.setVisibility(View.VISIBLE);


                    TextView_award.setText(object.optString("award", "--"));

                    ImageView_yhj.setBackgroundResource(R.drawable.ylb_get);
                    ImageView_yhj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MyCenterActivity.this, MyCouponsListActivity.class);
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                } else {//活动结束（已失效）
                    // Any actionStatus not handled above falls here and is shown as ended, with
                    // the failure panel linking to the activity detail and the overlay background
                    // made visible.
                    LinearLayout_ing.setVisibility(View.VISIBLE);
                    TextView_status_name.setVisibility(View.VISIBLE);
                    LinearLayout_ing.setBackgroundResource(R.drawable.ylb_tag_background_gray);
                    TextView_status_detail.setVisibility(View.GONE);

                    TextView_status_name.setText("已结束");
                    RelativeLayout_fail.setVisibility(View.VISIBLE);
                    RelativeLayout_fail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String url = "qpl-united";
                            final String ewRouter = "activity-detail";
                            final String ewRouterQuery = "{\"activityNo\":\"" + object.optString("activityNo") + "\"}";

                            final String jumpUrl = ("valralio:///enhancedWebView?url=" + url + "&ewRouter=" + ewRouter + "&ewRouterQuery=" + ewRouterQuery);
                            EWUtils.handleEW(MyCenterActivity.this, jumpUrl);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    imageView_ylb_main_background.setVisibility(View.VISIBLE);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Reads a whole asset with a single read into a buffer sized by available(), then decodes it
     * as UTF-8. Returns null if opening or reading throws an IOException.
     */
    private String loadJSONFromAsset(String jsonName) {
        String json = null;
        try {
            InputStream is = getAssets().open(jsonName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Shows the manager card and binds its taps each time it is called. Tapping the card opens the
     * manager list, and tapping the phone row leads to showCall.
     */
    private void refreshManagerView(final SalesStores salesStores) {
        ll_manager.setVisibility(View.VISIBLE);
        ll_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCenterActivity.this, BusinessManagerListActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        manager_name_tv.setText(salesStores.getShopName());
        manager_name_tv.getPaint().setFakeBoldText(true);
        manager_phone_tv.setText(salesStores.getMobile());
        manager_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above, the CALL_PHONE permission is requested through the parent's
                // setPermissionListener, so this cast requires the activity to be hosted by
                // MainActivity. showCall runs only on grant, and a denial does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((MainActivity) getParent()).setPermissionListener(new PermissionListener() {
                        @Override
                        public void onGranted() {
                            showCall(salesStores);

                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {

                        }

                    }, new String[]{"android.permission.CALL_PHONE"});
                } else {
                    showCall(salesStores);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Asks for confirmation before dialling. Confirming starts ACTION_CALL with a "tel: " URI
     * built from the mobile. If startActivity throws, a long toast is shown instead of crashing.
     */
    public void showCall(final SalesStores salesStores) {
        new GDialogContext(this, "", "是否拨打 " + salesStores.getMobile() + " ？",
                "不拨打", "拨打", new GDialogContext.OnGDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel: " + salesStores.getMobile()));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(MyCenterActivity.this, "拨打电话失败,查看是否被第三方软件禁用!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onDialogCancelClick() {
            }
        });
    }

    /**
     * Stores from the latest GetTuhuDmList reply. The picker reads it by row position.
     */
    private List<Store> dmStores = new ArrayList<>();

    /**
     * Passed to ResourcesManager in initView as its backing list.
     */
    private ArrayList<BaseMode> arrayList = new ArrayList<>();

    /**
     * 顶部名称设置
     *
     * @param point
     * @param businessCount
     * @param carshCouponNum
     */
    public void setTopName(String point, String businessCount, String carshCouponNum) {
        // Each empty argument counts as 0. A non-empty one goes through Integer.parseInt, for
        // example "12" becomes 12.
        int num1 = 0;
        int num2 = 0;
        int num3 = 0;
        if (!TextUtils.isEmpty(point))
            num1 = Integer.parseInt(point);
        if (!TextUtils.isEmpty(businessCount))
            num2 = Integer.parseInt(businessCount);
        if (!TextUtils.isEmpty(carshCouponNum))
            num3 = Integer.parseInt(carshCouponNum);
    }

    /**
     * Returns true, meaning ignore the tap, when less than 500 ms have passed since the last
     * accepted tap. Only accepted taps move click_endTime, so the window counts from the last
     * accepted tap. For example, taps at 0, 300 and 600 ms are accepted, ignored and accepted.
     */
    public boolean judgeListViewClick() {
        if ((System.currentTimeMillis() - click_endTime) < 500) {
            return true;
        }
        click_endTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 2010-03-22 ——》2010.3.22
     *
     * @param time
     * @return
     */
    private String getShowDate(String time) {
        // Drops everything from the first "T", splits on "-", and removes a leading zero from
        // month and day. For example, "2010-03-22T08:00:00" becomes "2010.3.22", and "10" is kept
        // because it does not start with zero. If the input is null or has fewer than three parts,
        // it is returned unchanged.
        try {
            final String[] split = time.split("T")[0].split("\\-");
            String month = split[1].startsWith("0") ? split[1].replace("0", "") : split[1];
            String day = split[2].startsWith("0") ? split[2].replace("0", "") : split[2];
            return split[0] + "." + month + "." + day;
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * The back key press is always consumed on ACTION_DOWN. It only switches the host to tab 0, so
     * back never finishes this screen from here, with or without a MainActivity parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getParent() instanceof MainActivity) {
                ((MainActivity) getParent()).tab(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloading only redraws the header from the global user; it sends no requests.
     */
    @Override
    public void reload() {
        updateUI();
    }

    /**
     * Stops both refresh indicators on any failed request. The method name is looked up in the
     * body first and then at the top level. A failed tool-grid request is reported as the
     * "my_entrance" monitor event, and lookup errors are ignored before the base handler runs.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        pull_refresh_scrollview.onRefreshComplete();
        swiperefresh.setRefreshing(false);
        try {
            JSONObject j = (JSONObject) msg.obj;
            String method_ = j.optJSONObject("body").optString("method");
            method_ = (TextUtils.isEmpty(method_) ? j.optString("method") : method_);
            if ("GetNewResourceRequest".equals(method_)) {
                AppUtil.reportMonitorEvent("my_entrance");
            }
        } catch (Exception e) {

        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Only a ChangeStoreEvent whose result is true triggers a refresh. It redraws the header and
     * re-fetches the cart count and manager.
     */
    @Override
    public void onUserEvent(NormalEvent event) {
        super.onUserEvent(event);
        if (event == null) {
            return;
        }
        if (event instanceof ChangeStoreEvent) {
            if (((ChangeStoreEvent) event).isResult()) {
                updateUI();
                getShoppingCarNum();
                getUserManager();
            }
        }
    }


    /**
     * Uses the phone saved at login, falling back to the current user's mobile when none is
     * stored. A saved safe code, if any, is added as "key". The "GetTuhuDmList" reply builds the
     * store picker.
     */
    private void getTuhuDmList() {
        String phone = MassageUtils.getFromSP(this, "LOGIN_TYPE", "phone");
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject object = new JSONObject();
        try {
            object.put("option", "GetTuhuDmList");
            if (TextUtils.isEmpty(phone)) {
                object.put("phone", LesvinAppApplication.getUsers().getMobile());
            } else {
                object.put("phone", phone);
            }
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, "MALL_Token", "safeCode"))) {
                object.put("key", MassageUtils.getFromSP(this, "MALL_Token", "safeCode"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetTuhuDmList", URL.HTTP_GetTuhuDmListJ, object, getActivityKey());
    }

    /**
     * Closes the picker and shows loading before the login request. The chosen store is set on the
     * application context before the request is sent, so it is set even if the login later fails.
     * PushCore.addPushParams adds push fields to the same body.
     */
    private void getUserToken(String SafeCode, Store store) {
        chooseStoreDialog.close();
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);

        JSONObject object = new JSONObject();
        try {
            object.put("option", "LoginByDm");
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, "LOGIN_TYPE", "phone"))) {
                object.put("phone", MassageUtils.getFromSP(this, "LOGIN_TYPE", "phone"));
            }
            if (!TextUtils.isEmpty(store.UserName)) {
                object.put("username", store.UserName);
            }
            if (!TextUtils.isEmpty(SafeCode)) {
                object.put("key", SafeCode);
            }
            PushCore.addPushParams(object);

            LesvinAppApplication.getContext().store = store;

        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("LoginByDm", URL.HTTP_LoginByDmJ, object, getActivityKey());
    }

    /**
     * Resets the stored user from the LoginUserInfo reply with the saved phone, queues
     * LocationService, then redraws the header and re-fetches the cart count. Any exception along
     * the way is printed and the remaining steps are skipped.
     */
    private void getLoginUserInfo(JSONObject jsonObject) {
        try {
            UserInfoUtils.resetUserInfo(this, jsonObject, "", MassageUtils.getFromSP(this, "LOGIN_TYPE", "phone"));
            LocationService.enqueueWork(this, new Intent(this, LocationService.class));
            updateUI();
            getShoppingCarNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty body with the final flag false. The "GetUserManager" reply shows or hides the manager
     * card.
     */
    void getUserManager() {
        JSONObject jsonObject = new JSONObject();
        client.postRequestJ("GetUserManager", URL.HTTP_URL_GetUserManager,
                jsonObject, getActivityKey(), false);
    }

    @Override
    protected void onDestroy() {
        // Closes a picker that is still open so it is not left attached to the finished activity.
        if (chooseStoreDialog != null) {
            chooseStoreDialog.close();
        }
        super.onDestroy();
    }


    /**
     * Expects userInfos to be set already. It shows the identity name and user name joined by a
     * space when the name is known, for example "Owner <userName>", and the user name alone
     * otherwise.
     */
    private void updateMobileData() {
        if (!TextUtils.isEmpty(identityName)) {
            tv_Mobile.setText(identityName + " " + userInfos.getUserName());
        } else {
            tv_Mobile.setText(userInfos.getUserName());
        }
    }

    private void getParticipatedActivityList() {
    }

    /**
     * Null until the identity reply arrives; updateMobileData reads it.
     */
    private String identityName;

}
