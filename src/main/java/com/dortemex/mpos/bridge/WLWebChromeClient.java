package com.dortemex.mpos.bridge;

import com.tencent.smtt.sdk.WebView;

/**
 * What a page host hears from WLWebView's chrome client.
 */
public interface WLWebChromeClient {

    void onReceivedTitle(WebView webView, String title);
}
