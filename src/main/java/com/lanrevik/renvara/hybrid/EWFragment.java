/*
 * Hosts a web page in a fragment. It picks a local file URL from the arguments and a config
 * entity, and adds a native title bar, back handling and a double-press exit. getUrl chooses one
 * of four sources: the config's local path, a business package index in cache, a business package
 * index in assets, or a bare index.html. loadUrl adds a header map in one test environment. Once
 * the parent view exists, initView wires the title bar and title callbacks, initData fills mConfig
 * if it is still null, and checkH5LoadingJS hooks the page-finish and load-tracking callbacks. The
 * first page finish clears WebView history and sets isHistoryCleared; back navigation requires
 * that flag before it calls goBack.
 */
package com.lanrevik.renvara.hybrid;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.DorteMex.bridge.JSActionCallback;
import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.container.CommonWebViewClient;
import cn.DorteMex.bridge.container.CommonWebViewFragment;
import cn.DorteMex.bridge.container.OnTitleChangesCallback;
import cn.DorteMex.bridge.container.PageFinishCallback;
import cn.DorteMex.bridge.jsbridge.JBUtils;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.BusinessPackageHelper;
import cn.DorteMex.ew.util.LogUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.service.IBusinessEwService;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.StringUtil;
import com.tencent.smtt.sdk.WebViewClient;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EWFragment extends CommonWebViewFragment implements OnTitleChangesCallback {

    /**
     * Returned by getPageUrl as this page's route key.
     */
    public static final String KEY_POP_H5_ROUTER = "/enhancedWebView";
    /**
     * Set from the "url" argument in initView and only checked for emptiness, to decide whether
     * the default title bar is shown.
     */
    private String business;
    /**
     * A value of "main", in any case, makes back at the history root show the exit prompt instead
     * of finishing the activity.
     */
    private String pageType;
    private TextView tvTitle;
    private TextView tvCloseText;
    private ImageView ivBack;
    private RelativeLayout rlTitleBar;
    /**
     * Set in onCreate and used as the context for the preference read in loadUrl, so loadUrl
     * relies on onCreate having run.
     */
    private EWActivity activity;
    /**
     * False until the first page finish. While false, back never calls goBack, even if the WebView
     * reports history.
     */
    boolean isHistoryCleared = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.ew_fragment;
    }

    @Override
    protected String getPageUrl() {
        return KEY_POP_H5_ROUTER;
    }

    @Override
    protected String getUrl() {
        if(getArguments()!=null) {
            String path = getArguments().getString("path");
            // Reads the config from the arguments only when none is set yet, so an existing
            // mConfig wins.
            if (mConfig == null) {
                mConfig = (WebViewPlusConfigEntity) getArguments().getSerializable("WebViewPlusConfig");
            }
            // A null config or an empty local path falls through to the default URL below.
            if (mConfig != null && !TextUtils.isEmpty(mConfig.getLocalPathUrl())) {
                if (!EwConfig.COMPATIBLE_MULTI_STRUCTURES_LOAD) {
                    return String.format("%s%s", "file://", mConfig.getLocalPathUrl());
                } else {
                    // The business name drives both the force-public check and the package index
                    // lookup.
                    String businessName = BusinessPackageHelper.getBusinessNameFromConfig(mConfig);
                    
                    // 优先检查是否为强制使用公共包的业务
                    boolean shouldForcePublic = shouldForceUsePublicPackage(businessName);
                    if (shouldForcePublic) {
                        String url = String.format("%s%s", "file://", mConfig.getLocalPathUrl());
                        LogUtil.i("BaseEWFragment 业务包[" + businessName + "]强制使用公共包(Public)加载: " + url);
                        return url;
                    }
                    
                    // An empty business name skips the package lookup and uses the local path.
                    if (!TextUtils.isEmpty(businessName)) {
                        int status = EWSDK.getInstance().getEWCurrentStatus();
                        // 1 表示缓存模式，其余为 Assets 模式
                        if (status == 1) {
                            boolean hasIndex = BusinessPackageHelper.hasBusinessIndexHtmlInCache(businessName);
                            if (hasIndex) {
                                String url = BusinessPackageHelper.buildCacheBusinessIndexUrl(businessName);
                                // Only the package index branches append the "path" argument as a
                                // fragment after '#'. A base URL U with path "order/list" becomes
                                // "U#order/list". The local-path branches ignore path.
                                if (CheckNull.checkNotNull(path)){
                                    url = url + "#" + path;
                                }
                                LogUtil.i("JsBridgeDebug BaseEWFragment 缓存模式：业务包有index.html，直接加载: " + url);
                                return url;
                            } else {
                                // A business package without index.html in cache falls back to the
                                // config's local path.
                                String url = String.format("%s%s", "file://", mConfig.getLocalPathUrl());
                                LogUtil.i("JsBridgeDebug BaseEWFragment 缓存模式：业务包没有index.html，使用原有逻辑: " + url);
                                return url;
                            }
                        } else {
                            // Every status other than 1 looks in assets instead of the cache.
                            boolean hasIndex = BusinessPackageHelper.hasBusinessIndexHtmlInAssets(businessName);
                            if (hasIndex) {
                                String url = BusinessPackageHelper.buildAssetsBusinessIndexUrl(businessName);
                                if (CheckNull.checkNotNull(path)){
                                    url = url + "#" + path;
                                }
                                LogUtil.i("JsBridgeDebug BaseEWFragment Assets模式：业务包有index.html，直接加载: " + url);
                                return url;
                            } else {
                                String url = String.format("%s%s", "file://", mConfig.getLocalPathUrl());
                                LogUtil.i("JsBridgeDebug BaseEWFragment Assets模式：业务包没有index.html，使用原有逻辑: " + url);
                                return url;
                            }
                        }
                    } else {
                        return String.format("%s%s", "file://", mConfig.getLocalPathUrl());
                    }
                }
            }
        }
        return String.format("%s%s%s", "file://", "", "index.html");
    }

    @Override
    protected void loadUrl() {
        // Reads with an empty default. The header map is only sent when the environment is the
        // test constant and a stored value exists.
        String swingLine = PreferenceUtil.getString(activity, "key_orion_swim_lane", "");
        if (Constants.environment == Constants.Environment.TUHUTEST && !TextUtils.isEmpty(swingLine)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("orion_swimlane", swingLine);
            // Calls the parent's map overload; every other case passes null.
            loadUrl(map);
        } else {
            loadUrl(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are not null-checked here, unlike in getUrl, so the fragment must be created
        // with arguments.
        pageType = getArguments().getString("pageType");
        // The cast requires the host to be an EWActivity; any other host throws
        // ClassCastException.
        activity = (EWActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //修改ua
        if (getWebView() != null) {
            // Appends a fixed suffix, after two spaces, to the SDK's system user agent.
            String ua = EWSDK.getInstance().getSystemUA() + "  QPL/ANDROID-6.41";
            getWebView().getSettings().setUserAgentString(ua);
            // Replaces the chrome client with one built from this WebView's own bridge, then
            // registers this fragment for title changes. initView repeats the registration.
            getWebView().setWebChromeClient(new EWWebChromeClient(commonWebView.getWebView().getJsBridge()));
            if (getWebView().getWebChromeClient() != null) {
                if (getWebView().getWebChromeClient() instanceof CommonWebChromeClient) {
                    ((CommonWebChromeClient) getWebView().getWebChromeClient()).setTitleChangesCallback(this);
                }
            }
        }
    }

    @Override
    public void onParentViewCreated() {
        // initView sets the view fields that the title setters and callbacks use. initData then
        // fills mConfig only if nothing earlier did.
        initView();
        initData();
        checkH5LoadingJS();
    }

    private void initData() {
        if (mConfig == null) {
            mConfig = EWSDK.getInstance().getEWConfig();
        }
    }

    private void checkH5LoadingJS() {
        WebViewClient client = getWebView().getWebViewClient();
        // The callbacks are only installed when the client is a CommonWebViewClient. Otherwise
        // history is never cleared and isHistoryCleared stays false, so back never uses goBack.
        if (client instanceof CommonWebViewClient) {
            final CommonWebViewClient webviewClient = (CommonWebViewClient) client;
            webviewClient.setInjectingByH5(true);
            webviewClient.setPageFinishCallback(new PageFinishCallback() {
                @Override
                public void onPageFinish() {
                    Log.d("WebViewMaintenance", "onPage Finish");
                    // History is cleared once, on the first finish only. Later pages keep their
                    // back stack.
                    if (!isHistoryCleared) {
                        isHistoryCleared = true;
                        getWebView().clearHistory();
                    }
                    onPageReady();
                    LogUtil.i("BaseEwFragment step  onPageFinished  ===");
                    // When the WebView was preloaded with the placeholder content, the first
                    // finish loads the real page. Setting the preload URL to getUrl() first means
                    // the next finish no longer matches the placeholder, so the real page is
                    // loaded only once.
                    if (EwConfig.DATA_TEXT_HTML_CONTEXT.equals(commonWebView.getWebView().getPreLoadUrl())) {
                        commonWebView.getWebView().setPreLoadUrl(getUrl());
                        loadUrl();
                    }
                }
            });

            // 设置页面加载跟踪回调
            webviewClient.setPageLoadTrackCallback(new CommonWebViewClient.PageLoadTrackCallback() {
                @Override
                public void onPageLoadSuccess(String url) {
                    trackWebViewPageLoadSuccess(url);
                }

                @Override
                public void onPageLoadFail(String url, String failType, String errorMessage) {
                    trackWebViewPageLoadFail(url, failType, errorMessage);
                }
            });
        }
    }


    @Override
    protected JSMakeUICallback getUICallback() {
        return new JSMakeUICallback() {
            @Override
            public void updateUI(Action action, String data, JSActionCallback callback) {
                // Only TITLE_BAR_UPDATE is handled. Other actions are ignored, and the callback is
                // never invoked.
                if (action == null) return;
                if (action == Action.TITLE_BAR_UPDATE) {
                    try {
                        JSONObject jsonObject = null;
                        // data must be a JSON object; bad JSON is printed and leaves the bar
                        // unchanged. A missing "isVisible" gives false, so the bar goes GONE,
                        // while {"isVisible":true} gives VISIBLE.
                        jsonObject = new JSONObject(data);
                        int visibility = jsonObject.optBoolean("isVisible") ? View.VISIBLE : View.GONE;
                        rlTitleBar.setVisibility(visibility);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the close text on every resume, so the page must call setCloseBtnStatus("show")
        // again after returning.
        if (tvCloseText != null && tvCloseText.getVisibility() == View.VISIBLE) {
            tvCloseText.setVisibility(View.GONE);
        }
    }

    private void close() {
        if (getWebView() == null) return;
        // Same rule as onKeyDown: goBack only after the first finish has cleared history.
        if (getWebView().canGoBack() && isHistoryCleared) {
            getWebView().goBack();
        } else {
            if ("main".equalsIgnoreCase(pageType)) {
                exitApp();
            } else {
                // Pages other than main finish the host activity when there is no usable history.
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        if (getWebView() == null) {
            return false;
        }
        // Returning false leaves the key to the caller. Back is consumed only when it navigates
        // back or the page is main.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getWebView().canGoBack() && isHistoryCleared) {
                getWebView().goBack();
                return true;
            } else {
                if ("main".equalsIgnoreCase(pageType)) {
                    exitApp();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Time of the last exit prompt. It starts at 0, so the first press always prompts.
     */
    private long exitTime = 0;

    public void exitApp() {
        // Two presses within 2000 ms exit the app. A press at t=10000 shows the toast; a press at
        // 11500 gives a difference of 1500, which finishes all activities and then calls
        // System.exit(0). A press at 12500 would prompt again and reset the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getActivity(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            LesvinAppApplication.getApplication().finshAllActivity();
            System.exit(0);
        }
    }

    /**
     * 初始化标题
     */
    private void initView() {
        // Needs mView to be inflated from the fragment layout. The title text is drawn bold
        // through its paint.
        rlTitleBar = mView.findViewById(R.id.rl_title_bar);
        ivBack = mView.findViewById(R.id.iv_back);
        tvTitle = mView.findViewById(R.id.tv_title);
        TextPaint tp = tvTitle.getPaint();
        tp.setFakeBoldText(true);
        //关闭本页面
        tvCloseText = mView.findViewById(R.id.tv_close);
        // The back icon runs close and then reports the click to analytics.
        mView.findViewById(R.id.iv_back).setOnClickListener(v -> {
            close();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 设置透明背景
        getWebView().setBackgroundColor(0);
        getWebView().getBackground().setAlpha(0);

        Bundle bundle = getArguments();
        // Without arguments, the title bar keeps its layout default and no title callbacks are
        // attached here.
        if (bundle == null) {
            return;
        }
        business = bundle.getString("url");
        // An empty "url" argument forces the default title bar visible; otherwise visibility is
        // left to the layout or the page.
        if (TextUtils.isEmpty(business)) {
            //不传url，打开默认titlebar
            rlTitleBar.setVisibility(View.VISIBLE);
        }

        // Registers for title changes on both clients, so either one may deliver titles to
        // onTitleChange.
        if (getWebView().getWebChromeClient() != null) {
            if (getWebView().getWebChromeClient() instanceof CommonWebChromeClient) {
                ((CommonWebChromeClient) getWebView().getWebChromeClient()).setTitleChangesCallback(this);
            }
        }
        if (getWebView().getWebViewClient() != null) {
            if (getWebView().getWebViewClient() instanceof CommonWebViewClient) {
                ((CommonWebViewClient) getWebView().getWebViewClient()).setTitleChangesCallback(this);
            }
        }

        // Percent-decodes the same "url" argument into the SDK's shared config as its H5 URL; a
        // null config skips this step.
        String url = getArguments().getString("url");
        WebViewPlusConfigEntity configEntity = EWSDK.getInstance().getEWConfig();
        if (configEntity != null) {
            configEntity.setH5Url(Uri.decode(url));
        }
    }


    @Override
    public void onTitleChange(String title) {
        if (tvTitle != null && tvTitle.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 关闭按钮是否显示
     *
     * @param status 为 show 时显示
     */
    public void setCloseBtnStatus(String status) {
        // Any other value, including null, hides the close text.
        if ("show".equalsIgnoreCase(status)) {
            tvCloseText.setVisibility(View.VISIBLE);
        } else {
            tvCloseText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置导航栏
     *
     * @param backgroundColor 背景色
     * @param titleColor      标题色
     * @param alpha           透明度
     */
    public void setNavigationBarColor(String backgroundColor, String titleColor, double alpha) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws on invalid input. The
            // empty catch drops the error, so any steps already applied stay.
            rlTitleBar.setBackgroundColor(Color.parseColor(backgroundColor));
            // The alpha is cast to float and applies to the whole bar, including its children.
            rlTitleBar.setAlpha((float) alpha);
            tvTitle.setTextColor(Color.parseColor(titleColor));
            // Only the exact text "#ffffff", in any case, gets the black icon. "#FFF" or
            // "#FFFFFFFF" get the white one.
            if ("#ffffff".equalsIgnoreCase(backgroundColor)) {
                ivBack.setBackgroundResource(R.drawable.icon_back_black);
            } else {
                ivBack.setBackgroundResource(R.drawable.icon_back_white);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏标题
     */
    public void hideTitle() {
        // These title-bar setters need initView to have run first; before that the view fields are
        // null.
        rlTitleBar.setVisibility(View.GONE);
    }

    /**
     * 显示标题
     */
    public void showTitle() {
        rlTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏返回键
     */
    public void hideBackBtn() {
        ivBack.setVisibility(View.GONE);
    }

    /**
     * 显示返回键
     */
    public void showBackBtn() {
        ivBack.setVisibility(View.VISIBLE);
    }

    /**
     * 配送地址发生变化时，反馈给H5
     */
    public void onAddressChanged(AddressInfo addressInfo) {
        // A null address sends nothing to the page.
        if (addressInfo == null) return;
        JSONObject object = new JSONObject();
        // If a put throws, the exception is printed and the object is still sent with the keys
        // added so far.
        try {
            object.put("addressId", addressInfo.getUid());
            object.put("provinceId", addressInfo.getProvinceId());
            object.put("cityId", addressInfo.getCityId());
            object.put("townId", addressInfo.getTownId());
            object.put("streetId", addressInfo.getStreetId());

            object.put("provinceName", addressInfo.getProvince());
            object.put("cityName", addressInfo.getCity());
            object.put("townName", addressInfo.getTown());
            object.put("streetName", addressInfo.getStreet());

            object.put("thProvinceId", addressInfo.getThProvinceId());
            object.put("thCityId", addressInfo.getThCityId());
            object.put("thStreetId", addressInfo.getThStreetId());
            object.put("thTownId", addressInfo.getThTownId());

            object.put("lat", addressInfo.getLatitude());
            object.put("lon", addressInfo.getLongitude());
            // The address text is sent under "contacts". Empty values are sent as "", so the key
            // is present whenever this step is reached.
            if (StringUtil.isEmptyStrict(addressInfo.getAddress())) {
                object.put("contacts", "");
            } else {
                object.put("contacts", addressInfo.getAddress());
            }
            if (StringUtil.isEmptyStrict(addressInfo.getAddressRemark())) {
                object.put("addressRemark", "");
            } else {
                object.put("addressRemark", addressInfo.getAddressRemark());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Delivered to the page as the "eventDeliveryAddressChange" event, with the JSON as a
        // string.
        JBUtils.sendMessage("eventDeliveryAddressChange", getWebView(), object.toString());
    }

    @Override
    protected String getPageTrackUrl() {
        // Fixed path this page reports for page tracking.
        return "/ew_page";
    }

    /**
     * This and the two load hooks below are empty, so no timing is recorded here.
     */
    @Override
    public void pageCreated(long nanoTime) {

    }

    @Override
    public void pageLoadCompleted(long nanoTime) {

    }

    @Override
    public void pageLoadCanceled(long nanoTime) {

    }

    /**
     * 检查业务包是否需要强制使用公共包
     * @param businessName 业务包名称
     * @return true 强制使用公共包, false 使用业务包
     */
    private boolean shouldForceUsePublicPackage(String businessName) {
        // An empty name is never forced onto the public package.
        if (TextUtils.isEmpty(businessName)) {
            return false;
        }

        try {
            // The service is looked up on every call. A missing service or a null or empty set
            // returns false, and any exception is logged and also returns false.
            IBusinessEwService businessEwService = THServiceManager.get(IBusinessEwService.class);
            Set<String> forcePublicBusinessList = null;
            if (businessEwService != null) {
                forcePublicBusinessList = businessEwService.getForcePublicPackageBusinessList();
            }

            if (forcePublicBusinessList != null && !forcePublicBusinessList.isEmpty()) {
                // Membership uses Set.contains, so the name must match a list entry exactly,
                // including case.
                boolean shouldForce = forcePublicBusinessList.contains(businessName);
                LogUtil.i("BaseEWFragment shouldForceUsePublicPackage: businessName=" + businessName + ", isForcePublic=" + shouldForce + ", forceList=" + forcePublicBusinessList);
                return shouldForce;
            }
        } catch (Exception e) {
            LogUtil.e("BaseEWFragment shouldForceUsePublicPackage error: " + e.getMessage());
        }

        return false;
    }

    /**
     * 追踪WebView页面加载成功事件
     * @param url 页面URL
     */
    private void trackWebViewPageLoadSuccess(String url) {
        try {
            JSONObject properties = new JSONObject();
            // The URL is always sent, as the only property of the success event.
            properties.put("url", url);

            SensorBuryData.track("WebView_PageLoadSuccess", properties);
            LogUtil.i("BaseEWFragment WebView_PageLoadSuccess: url=" + url);
        } catch (Exception e) {
            LogUtil.e("BaseEWFragment trackWebViewPageLoadSuccess error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 追踪WebView页面加载失败事件
     * @param url 页面URL
     * @param failType 失败类型
     * @param errorMessage 错误信息
     */
    private void trackWebViewPageLoadFail(String url, String failType, String errorMessage) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("url", url);
            properties.put("failType", failType);
            // url and failType are always added; errorMessage is added only when it is non-empty.
            if (!TextUtils.isEmpty(errorMessage)) {
                properties.put("errorMessage", errorMessage);
            }

            SensorBuryData.track("WebView_PageLoadFail", properties);
            LogUtil.i("BaseEWFragment WebView_PageLoadFail: url=" + url + ", failType=" + failType + ", error=" + errorMessage);
        } catch (Exception e) {
            LogUtil.e("BaseEWFragment trackWebViewPageLoadFail error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
