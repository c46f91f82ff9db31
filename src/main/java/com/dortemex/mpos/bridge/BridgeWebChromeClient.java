/*
 * Passes page titles on to the WLWebView's own mWebChromeClient and treats some titles as load
 * failures. If a title contains "error", "404" or "500" (any case), a task posted to the view sets
 * loadError and calls the view's WebViewClient onReceivedError. The error code is -7, 404 or 500,
 * and the failing URL is the original URL, or the PayInit cashier base URL when that is blank.
 */
package com.dortemex.mpos.bridge;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.utils.WLStrUtil;

public class BridgeWebChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(final WebView webView, final String title) {
        // Blank titles and views that are not WLWebView are not forwarded.
        if (webView != null && webView instanceof WLWebView && WLStrUtil.isNotBlank(title)) {
            WLWebView wlWebView = (WLWebView) webView;
            if (wlWebView.mWebChromeClient != null) {
                ((WLWebView) webView).mWebChromeClient.onReceivedTitle(webView, title);
            }
        }
        if (WLStrUtil.isNotBlank(title)) {
            // Checked in the order "error", "404", "500", so a title such as "404 Error" is
            // reported with code -7.
            if (title.toLowerCase().contains("error") || title.toLowerCase().contains("404") || title.toLowerCase().contains("500")) {
                // The report runs later from the view's message queue instead of inside this
                // callback.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView instanceof WLWebView) {
                            ((WLWebView) webView).loadError = true;
                            if (title.toLowerCase().contains("error")) {
                                webView.getWebViewClient().onReceivedError(webView, -7, "page error", WLStrUtil.isNotBlank(webView.getOriginalUrl()) ? webView.getOriginalUrl() : PayInit.getCashier_base_url());
                            } else if (title.toLowerCase().contains("404")) {
                                webView.getWebViewClient().onReceivedError(webView, 404, "page not found", WLStrUtil.isNotBlank(webView.getOriginalUrl()) ? webView.getOriginalUrl() : PayInit.getCashier_base_url());
                            } else if (title.toLowerCase().contains("500")) {
                                webView.getWebViewClient().onReceivedError(webView, 500, "page server error", WLStrUtil.isNotBlank(webView.getOriginalUrl()) ? webView.getOriginalUrl() : PayInit.getCashier_base_url());
                            }
                        }
                    }
                });
            }
        }
        // The default title handling always runs, whether or not an error was detected.
        super.onReceivedTitle(webView, title);
    }
}
