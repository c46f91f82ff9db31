/*
 * Minimal web view contract: load a URL and expose its Android Context.
 */
package cn.DorteMex.bridge.jsbridge.common;

import android.content.Context;

public interface IWebView {

    void loadUrl(String url);

    Context getContext();
}
