// Stand-in for the Tencent MSEPay SDK's WebViewChromeClient (vendor AAR, not served): passes page titles on.
package com.tencent.msepay.sdk.util;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewChromeClient extends WebChromeClient {
    private final TitleCallback callback;

    public WebViewChromeClient(TitleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null && title != null) {
            callback.onTitleReceived(title);
        }
    }

    public interface TitleCallback {
        void onTitleReceived(String title);
    }
}
