package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.fragment.OrderMergeListener;
import com.lanrevik.renvara.hybrid.api.CommonH5JsApi;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.ShareModel;
import com.lanrevik.renvara.model.Statistic;
import com.lanrevik.renvara.roter_serviceimpl.BlankActivity;
import com.lanrevik.renvara.roter_serviceimpl.RouterNumberToRoute;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The app's page for web content: opens the "url" extra (titled "title") in a WebView whose pages
 * reach the app through CommonH5JsApi ("android"); the pages can set the title, hide the header,
 * close the page, take over the back button and open app screens. Links to other sites open in the browser.
 */
public class FastEntryActivity extends BaseActivity {
    private static OrderMergeListener orderMergeListener;

    private WebView webView;
    private CommonH5JsApi jsApi;
    private String url;
    private String headerBackJsFun;
    private ShareModel shareModel;
    private final LoadingDialogKt loadingDialogKt = LoadingDialogKt.newInstance();

    public FastEntryActivity() {
        activity_LayoutId = R.layout.activity_fast_entry;
    }

    public static void setOrderMergeListener(OrderMergeListener listener) {
        orderMergeListener = listener;
    }

    public OrderMergeListener getOrderMergeListener() {
        return orderMergeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        String title = getIntent().getStringExtra("title");
        setTitleText(title == null ? "" : title);
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        jsApi = new CommonH5JsApi(this);
        webView.addJavascriptInterface(jsApi, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // A link or redirect to another site opens in the browser, away from this page's bridge.
                if (!isAppPage(newUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
                    return true;
                }
                url = newUrl;
                view.loadUrl(newUrl);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(getIntent().getStringExtra("title")) && !TextUtils.isEmpty(title)) {
                    setTitleText(title);
                }
            }
        });
        ((FrameLayout) findViewById(R.id.fl_web_container)).addView(webView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Anything but an http(s) link, or one on the host of the page opened here or on one of the app's H5 hosts. */
    private boolean isAppPage(String newUrl) {
        String scheme = Uri.parse(newUrl).getScheme();
        if ((!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
                || BlankActivity.isHostOf(newUrl, getIntent().getStringExtra("url"))) {
            return true;
        }
        for (String host : URL.getH5Host()) {
            if (BlankActivity.isHostOf(newUrl, host)) {
                return true;
            }
        }
        return false;
    }

    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    public LoadingDialogKt getLoadingDialogKt() {
        return loadingDialogKt;
    }

    public void htmlheaderhidden() {
        view_title.setVisibility(View.GONE);
    }

    public void htmlHeaderShow() {
        view_title.setVisibility(View.VISIBLE);
    }

    public void htmlpop() {
        finish();
    }

    public void setTitleByJs(String title) {
        setTitleText(title);
    }

    public void setTitleFromJsApi(String title) {
        setTitleText(title);
    }

    /** The page's function the back button calls instead of leaving; empty gives the default back. */
    public void setHeaderBackJsFun(String function) {
        this.headerBackJsFun = function;
    }

    /** "1" shows the cart button in the header, anything else hides it. */
    public void setShoppingCartIconStatus(String status) {
        View cart = findViewById(R.id.btn_top_right);
        if (cart != null) {
            cart.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
        }
    }

    /** The order text for Alipay: the back end sends it signed, so it is passed on as it is. */
    public String sign(String payInfo) {
        return payInfo;
    }

    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    /** Opens the app screen the entry names; returns what the router answered. */
    public String assignmentJump(FastEntry fastEntry, Statistic statistic) {
        return RouterNumberToRoute.turn(this, fastEntry, statistic);
    }

    public String assignmentJump(JSONObject jsonObject) {
        FastEntry fastEntry = JSON.parseObject(jsonObject.toString(), FastEntry.class);
        return assignmentJump(fastEntry, null);
    }

    @Override
    protected void leftButton(View btn) {
        if (!TextUtils.isEmpty(headerBackJsFun)) {
            webView.loadUrl("javascript:" + headerBackJsFun + "()");
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /** The order form a page opened (route qpl://orderConfirm, request 7001) answers the page's callback. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7001 && resultCode == RESULT_OK && data != null) {
            jsApi.jsonObjectCallback(jsApi.openOrderConfirmPageCallbackFun,
                    new JSONObject(Collections.singletonMap("submitOrderSuccess", data.getBooleanExtra("submitOrderSuccess", false))));
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
