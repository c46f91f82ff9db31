package com.dortemex.android.lib.web.thbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The kit's WebView: the X5 WebView that the bridge containers extend.
 */
public class THWebView extends WebView {
    public THWebView(Context context) {
        super(context);
    }

    public THWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
