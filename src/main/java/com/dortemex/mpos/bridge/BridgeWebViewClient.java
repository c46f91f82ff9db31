package com.dortemex.mpos.bridge;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dortemex.mpos.monitor.AccountSender;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class BridgeWebViewClient extends WebViewClient {

    /**
     * Each resource URL is followed by "|", e.g. "a.js|b.css|". The list is posted only at the
     * first page finish, and later loads keep appending to it.
     */
    private final StringBuilder resource = new StringBuilder();
    /**
     * These one-shot flags mean only the first start and finish of this client are reported.
     */
    private boolean pageStart;
    private boolean pageFinish;

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        resource.append(url).append("|");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            // Bridge messages (yy://) are encoded once by WebViewJavascriptBridge.js and decoded
            // once. Other URLs are decoded twice so that doubly encoded URLs come out plain, e.g.
            // "%2520" becomes "%20" and then " ". If a decode fails, the url as decoded so far is
            // used.
            url = URLDecoder.decode(url, "UTF-8");
            if (!url.startsWith("yy://")) {
                url = URLDecoder.decode(url, "UTF-8");
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Bridge URLs are handled only when the view is a WLWebView. Otherwise they go to the
        // default handling below.
        if (webView instanceof WLWebView) {
            if (url.startsWith("yy://return/")) { // 如果是返回数据
                ((WLWebView) webView).handlerReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) {
                ((WLWebView) webView).flushMessageQueue();
                return true;
            }
        }

        if (webView instanceof WLWebView) {
            if (((WLWebView) webView).mWebViewClient != null) {
                // Any URL containing "http" anywhere is passed on, and the listener's return value
                // decides whether loading is overridden.
                if (url.contains("http") || url.contains("https")) {
                    return ((WLWebView) webView).mWebViewClient.shouldOverrideUrlLoading(webView, url);
                }
            }
        }

        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (!pageStart) {
            AccountSender.postLoadStart();
            pageStart = true;
        }
        if (webView instanceof WLWebView) {
            if (((WLWebView) webView).mWebViewClient != null) {
                ((WLWebView) webView).mWebViewClient.onPagerStart(webView, url, favicon);
            }
        }
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The resource list is posted before the load-over event.
        if (!pageFinish) {
            AccountSender.postLoadResource(resource.toString());
            AccountSender.postLoadOver();
            pageFinish = true;
        }
        // Injected on every finish, so each newly loaded page gets the bridge script before
        // messages are sent to it.
        BridgeUtil.webViewLoadLocalJs(webView, "WebViewJavascriptBridge.js");
        if (webView instanceof WLWebView) {
            // Messages queued before the first load are sent once the script is present, then the
            // queue is set to null so later finishes do not send them again.
            if (((WLWebView) webView).getStartupMessage() != null) {
                for (Message m : ((WLWebView) webView).getStartupMessage()) {
                    ((WLWebView) webView).dispatchMessage(m);
                }
                ((WLWebView) webView).setStartupMessage(null);
            }
        }


        if (webView instanceof WLWebView) {
            if (((WLWebView) webView).mWebViewClient != null) {
                ((WLWebView) webView).mWebViewClient.onPageFinished(webView, url, ((WLWebView) webView).loadError, ((WLWebView) webView).timeout);
            }
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only the URL path is reported, and the "" prefix turns a null into the text "null".
        AccountSender.postErrorForWebView("" + request.getUrl().getPath(), error.getDescription() + "from onReceivedError method", "" + error.getErrorCode());
        if (view instanceof WLWebView) {
            ((WLWebView) view).loadError = true;
            if (((WLWebView) view).mWebViewClient != null) {
                ((WLWebView) view).mWebViewClient.onReceivedError(view, error.getErrorCode(), "" + error.getDescription(), request.getUrl().getPath());
            }
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AccountSender.postErrorForWebView("" + failingUrl, description + "from onReceivedError method", "" + errorCode);
        if (view instanceof WLWebView && ((WLWebView) view).mWebViewClient != null) {
            ((WLWebView) view).mWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP status errors are reported through a separate AccountSender method, with the reason
        // phrase and status code.
        AccountSender.postHttpErrorForWebView("" + request.getUrl().getPath(), errorResponse.getReasonPhrase() + "from onReceivedHttpError method", "" + errorResponse.getStatusCode());
        if (view instanceof WLWebView && ((WLWebView) view).mWebViewClient != null) {
            ((WLWebView) view).mWebViewClient.onReceivedHttpError(view, request, errorResponse);
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // SSL errors are not reported or passed to mWebViewClient. Only the default handling runs.
        super.onReceivedSslError(view, handler, error);
    }

}
