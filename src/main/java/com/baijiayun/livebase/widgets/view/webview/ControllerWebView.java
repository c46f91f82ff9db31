/*
 * Shows a browser panel that inflates a layout holding the web view, a url label and back,
 * forward, refresh and complete controls, then wires each control to the web view. Its client
 * shows each http url in the label, hands other schemes to the system as a view intent, and after
 * each page finishes syncs the back and forward buttons with the history. resetUrl arms a flag
 * that the client consumes on the next page finish, and the complete button clears history before
 * telling the listener.
 */
package com.baijiayun.livebase.widgets.view.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.livebase.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebView;

public class ControllerWebView extends FrameLayout {

    private BJWebViewImpl mWebView;
    private ImageView ivBack;
    private ImageView ivForward;
    private ImageView ivRefresh;
    private IOnOptListener mOnOptListener;
    private TextView tvComplete, tvUrl;
    /**
     * Set by resetUrl and cleared by the next onPageFinished, so the extra history clear happens
     * once per reset, not on every page.
     */
    private boolean mClearHistoryOnFinish;

    public ControllerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ControllerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout, and the layout must hold a BJWebViewImpl under the main
        // id or the assignment below fails with a cast error.
        LayoutInflater.from(context).inflate(R.layout.uibase_controller_webview, this);
        tvComplete = findViewById(R.id.uibase_controller_webview_complete);
        tvUrl = findViewById(R.id.uibase_controller_webview_url);
        ivRefresh = findViewById(R.id.uibase_controller_webview_refresh);
        mWebView = findViewById(R.id.uibase_controller_webview_main);
        ivBack = findViewById(R.id.uibase_controller_webview_opt_back);
        ivForward = findViewById(R.id.uibase_controller_webview_opt_forward);

        // Must run after mWebView is found, or setWebViewClient would be called on null.
        initWebView();

        tvComplete.setOnClickListener(view -> {
            // History is cleared before the listener runs, so the listener sees an empty history.
            mWebView.clearHistory();
            if (mOnOptListener != null) {
                mOnOptListener.onComplete();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivRefresh.setOnClickListener(view -> {
            mWebView.reload();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivBack.setOnClickListener(view -> {
            // Makes a click at the start of history do nothing, for example on the first page
            // after resetUrl.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivForward.setOnClickListener(view -> {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void initWebView() {
        mWebView.setWebViewClient(new BJWebViewImpl.BJWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matches both http and https; the url is shown in the label and false lets the
                // view load it itself.
                if (url.startsWith("http")) {
                    tvUrl.setText(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Any failure to start an activity, such as no app handling the scheme, is
                        // swallowed, and true is still returned so the view does not load the url.
                        getContext().startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs before the button states are read, so the buttons reflect the cleared
                // history.
                if (mClearHistoryOnFinish) {
                    mClearHistoryOnFinish = false;
                    mWebView.clearHistory();
                }
                ivBack.setEnabled(mWebView.canGoBack());
                ivForward.setEnabled(mWebView.canGoForward());
            }
        });
    }

    public void resetUrl(String url) {
        // History, cache and form data are wiped first, and history is wiped again once the new
        // url finishes, so the new url starts with no back entries.
        mWebView.clearHistory();
        mClearHistoryOnFinish = true;
        mWebView.clearCache(true);
        mWebView.clearFormData();

        // Both stay disabled until onPageFinished sets them again from the history.
        ivBack.setEnabled(false);
        ivForward.setEnabled(false);
        mWebView.loadUrl(url);
        // Passes the same url to the analytics JS bridge hook after the load call.
        JSHookAop.loadUrl(mWebView, url);
    }

    public void setOnOptListener(IOnOptListener onOptListener) {
        mOnOptListener = onOptListener;
    }

    /**
     * The host implements this to learn when the user taps complete.
     */
    public interface IOnOptListener {
        void onComplete();
    }

}
