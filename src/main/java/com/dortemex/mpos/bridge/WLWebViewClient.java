package com.dortemex.mpos.bridge;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * What a page host hears from WLWebView's client: loading, errors, and url overrides.
 */
public interface WLWebViewClient {

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onPagerStart(WebView webView, String url, Bitmap favicon);

    /**
     * loadError: an error was seen while loading; timeout: the load ran out of time.
     */
    void onPageFinished(WebView webView, String url, boolean loadError, boolean timeout);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse);
}
