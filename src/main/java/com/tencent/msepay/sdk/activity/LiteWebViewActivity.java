/*
 * Hosts a plain web page in a WebView and loads the URL given in the launching Intent's "url"
 * extra once, in onCreate. onCreate sets the layout, turns on JavaScript and DOM storage, and
 * exposes a LiteWebViewJsBridge to page scripts as "ReactNativeWebView". A chrome-client callback
 * copies each page title into the title bar, and on API 23 and above the status bar is styled. The
 * back button and a closeWindow message from the page both finish the activity. onDestroy then
 * detaches and tears down the WebView before the superclass runs.
 */
package com.tencent.msepay.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.msepay.sdk.R;
import com.tencent.msepay.sdk.bridge.LiteWebViewJsBridge;
import com.tencent.msepay.sdk.util.CustomWebViewClient;
import com.tencent.msepay.sdk.util.Logger2;
import com.tencent.msepay.sdk.util.WebViewChromeClient;

public class LiteWebViewActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String tag = LiteWebViewActivity.class.getSimpleName();

    private String url;
    private WebView webView;
    private TextView titleView;
    private ImageButton backButton;

    @Override
    public void onClick(View v) {
        // Only the back button finishes the activity; any other view that reaches this listener is
        // just passed on to the click tracker.
        if (v.getId() == R.id.msepay_lite_back) {
            finish();
        }
        // Runs after finish(), so the back tap is still reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.msepay_lite_webview);

        // Read only here, so the page URL is fixed for the life of this activity.
        url = getIntent().getStringExtra("url");
        webView = this.findViewById(R.id.msepay_lite_webview);
        titleView = this.findViewById(R.id.msepay_lite_title);
        backButton = this.findViewById(R.id.msepay_lite_back);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // 移除 4.2 以下系统自带的 JS 接口, 防止被利用反射调用系统接口
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        LiteWebViewJsBridge jsBridge = new LiteWebViewJsBridge(this);
        // Page scripts reach the bridge as window.ReactNativeWebView.postMessage(...), the same
        // entry point name that MicroPayJsBridge pages use.
        webView.addJavascriptInterface(jsBridge, "ReactNativeWebView");
        webView.setWebChromeClient(new WebViewChromeClient(new WebViewChromeClient.TitleCallback() {
            @Override
            public void onTitleReceived(String titleStr) {
                // Keeps the bar text in step with whatever title the loaded page reports.
                titleView.setText(titleStr);
            }
        }));
        webView.setWebViewClient(new CustomWebViewClient(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 白色状态栏, 深色状态栏图标
            Window window = this.getWindow();
            // Drawing the bar background and clearing translucency are what let setStatusBarColor
            // take effect. The light-status-bar flag then turns the icons dark so they show on
            // white.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);

            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        backButton.setOnClickListener(this);

        webView.loadUrl(url);
        // Tells the analytics hook about the same URL right after the real load.
        JSHookAop.loadUrl(webView, url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent first, so it is out of the view tree before
            // it is destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            // JavaScript is disabled and a blank page is loaded so the old page stops running
            // before pause and destroy.
            webView.loadUrl("about:blank");
            JSHookAop.loadUrl(webView, "about:blank");
            webView.onPause();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            // Cleared so that nothing touches the destroyed WebView afterward.
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.logInfo(tag, "onNewIntent");
        super.onNewIntent(intent);
        // Makes getIntent() return the new intent. The WebView keeps its current page, because url
        // is not read again here.
        setIntent(intent);
    }
}
