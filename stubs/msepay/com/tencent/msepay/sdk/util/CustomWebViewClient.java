// Stand-in for the Tencent MSEPay SDK's CustomWebViewClient (vendor AAR, not served): keeps http(s)
// pages in the WebView and hands other schemes to the system.
package com.tencent.msepay.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
    private final Activity activity;

    public CustomWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger2.logError("CustomWebViewClient", "no app for " + url);
        }
        return true;
    }
}
