/*
 * Builds a web view on Tencent's X5 WebView that, through every constructor, turns off overlaid
 * vertical scrollbars, enables caching with DOM and database storage, turns on JavaScript and
 * turns off remote content debugging. A nested client keeps non-http schemes out of the view and
 * asks the user whether to go on past an SSL error.
 */
package com.baijiayun.livebase.widgets.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.livebase.network.alilog.AliYunLogHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BJWebViewImpl extends WebView {

    public BJWebViewImpl(Context context) {
        // Chains to the three-argument constructor so init runs whichever constructor is used.
        this(context, null);
    }

    public BJWebViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BJWebViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so the settings object exists before it is configured.
        init();
    }

    private void init() {
        setVerticalScrollbarOverlay(false);
        enableCache();
        // Objects added through enableJavaScript can only be called from page script when
        // JavaScript is on.
        getSettings().setJavaScriptEnabled(true);
        setWebContentsDebuggingEnabled(false);
    }

    public void enableCache() {
        getSettings().setCacheMode(-1);// 设置缓存模式
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
    }

    /**
     * Exposes the object's methods to page script under the given name.
     */
    public void enableJavaScript(Object javaScript, String name) {
        addJavascriptInterface(javaScript, name);
    }

    public static class BJWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // only http:// and https:// urls are loaded by the web view itself
            boolean isSpecialScheme = !url.startsWith("http://") && !url.startsWith("https://");
            return isSpecialScheme;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Logs the failing url before the user is asked.
            AliYunLogHelper.getInstance().addDebugLog("onReceivedSslError " + sslError.getUrl());
            // The dialog is built on the web view's own context.
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage("SSL认证失败，是否继续访问？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        // Lets the page load continue despite the SSL error.
                        handler.proceed();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        // Stops the load of the page whose certificate failed.
                        handler.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

}
