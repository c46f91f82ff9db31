/*
 * Hosts a web page in a WebView, adds user and version query parameters to the URL from the
 * intent, and reloads it on every resume. A cart badge sits over the page for approved customers
 * of type 1. initView configures the WebView, its clients and a JavaScript bridge named android.
 * onResume builds and loads the URL, and notifyDataChanged updates the badge from a cart count
 * reply. JavaScript alerts become native dialogs only while the activity is started, as tracked by
 * is_LoadDilog. Through the bridge the page can open the login or certification screen or request
 * a fresh cart count.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_mycenter.LoginActivity;
import com.lanrevik.renvara.activity_mycenter.Stores_CertificationActivity;
import com.lanrevik.renvara.activity_search.dialog.DialogContext;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折扣优惠券页面
 */
public class BannerDiscountCouponActivity extends BaseActivity {
    WebView webView;
    private ProgressBar progressbar;
    TextView tv_shoppingcar_num;
    RelativeLayout relative_shoppingcar;

    //是否加载Jsalert弹窗
    private boolean is_LoadDilog;

    public BannerDiscountCouponActivity() {
        activity_LayoutId = R.layout.discountcoupon_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    /**
     * Click handler for the cart area. A logged-in user whose customer type is not "2" and whose
     * check flag is "1" goes to MainActivity with contentkey "002", and the application's
     * finshActivity is called. With no user, login opens. Any other logged-in user gets no action.
     */
    public void shoppingcarClick(View view) {
        if (LesvinAppApplication.getApplication().getUsers() != null) {
            if (!LesvinAppApplication.getApplication().getUsers().getCustomerType().equals("2") && LesvinAppApplication.getApplication().getUsers().getIsCheck().equals("1")) {
                Intent TOComplex = new Intent(BannerDiscountCouponActivity.this, MainActivity.class);
                TOComplex.putExtra("contentkey", "002");
                startActivity(TOComplex);
                LesvinAppApplication.getContext().finshActivity();
            }
        } else {
            startActivity(new Intent(BannerDiscountCouponActivity.this, LoginActivity.class));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Requires an extras bundle; the title is applied only when non-empty, so a missing or
        // blank title leaves the default one.
        String title = getIntent().getExtras().getString("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        progressbar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_shoppingcar_num = (TextView) findViewById(R.id.tv_shoppingcar_num);
        relative_shoppingcar = (RelativeLayout) findViewById(R.id.relative_shoppingcar);
        // The cart area appears only for a logged-in user with customer type "1" and check flag
        // "1". Everyone else, including no user, has it hidden.
        if (LesvinAppApplication.getApplication().getUsers() != null) {
            if (LesvinAppApplication.getApplication().getUsers().getCustomerType().equals("1") && LesvinAppApplication.getApplication().getUsers().getIsCheck().equals("1")) {
                relative_shoppingcar.setVisibility(View.VISIBLE);
                // Starts the cart count request; notifyDataChanged applies the count when a reply
                // with method GetCartProductsCount arrives.
                ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
            } else {
                relative_shoppingcar.setVisibility(View.GONE);
            }
        } else {
            relative_shoppingcar.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存：
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // The user agent becomes the default agent string followed by a QPL/ANDROID- marker and
        // the app version name, all wrapped in braces.
        String cookie = "{\"UserAgent\":{" + webView.getSettings().getUserAgentString() + "    QPL/ANDROID-" + LesvinAppApplication.getApplication().getVersionName() + " }}";
        webView.getSettings().setUserAgentString(cookie);
        // Exposes the public @JavascriptInterface methods of Contact to page script under the name
        // android.
        webView.addJavascriptInterface(new Contact(), "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Outside the onStart–onStop window the alert is cancelled at once, so no dialog
                // is shown on a stopped activity. Returning true tells the WebView the alert was
                // handled.
                if (!is_LoadDilog) {
                    result.cancel();
                    return true;
                }
                // The JsResult must be settled exactly once: the dialog's sure button confirms it
                // and its cancel button cancels it, which lets the page's script continue.
                new DialogContext(BannerDiscountCouponActivity.this, message,
                        new DialogContext.OnDialogClickListener() {
                            @Override
                            public void onDialogSureClick() {
                                result.confirm();
                            }

                            @Override
                            public void onDialogCancleClick() {
                                result.cancel();
                            }
                        }, false, false, "取消");
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100. It shows again, with the new value, as soon as a lower
                // progress is reported, for example on a reload.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled here; the URL is handed to whatever activity handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // On KitKat and above, images load right away. On older versions they are held back and
        // turned on in onPageFinished, after the page text has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {

            // Every link navigation is loaded in this same WebView and also reported to JSHookAop.
            // Returning true keeps the WebView from loading it a second time.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // is_LoadDilog is true only between onStart and onStop, the window in which onJsAlert
        // shows native dialogs.
        is_LoadDilog = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        is_LoadDilog = false;
    }

    @Override
    protected void onResume() {
        // The URL is rebuilt and loaded on every resume, so coming back to this screen reloads the
        // page with a new timestamp. Logged-in users also get userId, customertype and ischeck
        // appended.
        if (LesvinAppApplication.getApplication().getUsers() != null) {
            if (LesvinAppApplication.getApplication().getUsers().getCustomerType().equals("1") && LesvinAppApplication.getApplication().getUsers().getIsCheck().equals("1")) {
                relative_shoppingcar.setVisibility(View.VISIBLE);
            } else {
                relative_shoppingcar.setVisibility(View.GONE);
            }
            // Requires a non-null url extra. A URL that already holds "?" gets the parameters
            // joined with "&", otherwise with "?". For example, page?a=1 becomes page?a=1&uid=…,
            // while page becomes page?uid=….
            if (getIntent().getExtras().getString("url").indexOf("?") != -1) {
                String url = getIntent().getExtras().getString("url") + "&uid=" + getIntent().getExtras().getString("uid") + "&userId=" + LesvinAppApplication.getApplication().getUsers().getUID() + "&customertype=" + LesvinAppApplication.getApplication().getUsers().getCustomerType() + "&ischeck=" + LesvinAppApplication.getApplication().getUsers().getIsCheck() + "&timestamp=" + System.currentTimeMillis() + "&version=" + LesvinAppApplication.getApplication().getVersionName();
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            } else {
                String url = getIntent().getExtras().getString("url") + "?uid=" + getIntent().getExtras().getString("uid") + "&userId=" + LesvinAppApplication.getApplication().getUsers().getUID() + "&customertype=" + LesvinAppApplication.getApplication().getUsers().getCustomerType() + "&ischeck=" + LesvinAppApplication.getApplication().getUsers().getIsCheck() + "&timestamp=" + System.currentTimeMillis() + "&version=" + LesvinAppApplication.getApplication().getVersionName();
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }
        } else {
            // With no user, only uid, timestamp and version are appended, and the cart area stays
            // hidden.
            relative_shoppingcar.setVisibility(View.GONE);
            if (getIntent().getExtras().getString("url").indexOf("?") != -1) {
                String url = getIntent().getExtras().getString("url") + "&uid=" + getIntent().getExtras().getString("uid") + "&timestamp=" + System.currentTimeMillis() + "&version=" + LesvinAppApplication.getApplication().getVersionName();
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            } else {
                String url = getIntent().getExtras().getString("url") + "?uid=" + getIntent().getExtras().getString("uid") + "&timestamp=" + System.currentTimeMillis() + "&version=" + LesvinAppApplication.getApplication().getVersionName();
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }
        }
        super.onResume();
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        try {
            // The reply's body field is itself a JSON string. If parsing fails, the exception is
            // printed and the badge is left unchanged, but super.notifyDataChanged still runs.
            JSONObject data = new JSONObject(jsonObject.optString("body"));
            if ("GetCartProductsCount".equals(jsonObject.optString("method"))) {
                // optInt yields 0 when Data is missing or not numeric, which hides the badge. The
                // count is also stored on the application.
                int shoppingcarNum = data.optInt("Data");
                LesvinAppApplication.getApplication().setShoppingcarNum(shoppingcarNum);
                if (shoppingcarNum > 0) {
                    relative_shoppingcar.setVisibility(View.VISIBLE);
                    LesvinAppApplication.getApplication().setShoppingcarNum(shoppingcarNum);
                    tv_shoppingcar_num.setVisibility(View.VISIBLE);
                    // Counts of 100 and up display as "99+" in 8sp text. For example, 120 shows
                    // "99+" and 7 shows "7".
                    if (shoppingcarNum >= 100) {
                        tv_shoppingcar_num.setText("99+");
                        tv_shoppingcar_num.setTextSize(8);
                    } else {
                        tv_shoppingcar_num.setText(shoppingcarNum + "");
                    }
                } else {
                    tv_shoppingcar_num.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.notifyDataChanged(jsonObject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base class's teardown.
        webView.destroy();
    }

    /**
     * Methods page script calls through the android bridge; WebView runs them on a background
     * thread, not the main thread.
     */
    private final class Contact {
        @JavascriptInterface
        public void verifyuser() {
            // With no logged-in user, login opens and this screen stays. Otherwise the store
            // certification screen opens and this activity finishes.
            if (LesvinAppApplication.getApplication().getUsers() == null) {
                startActivity(new Intent(BannerDiscountCouponActivity.this, LoginActivity.class));
            } else {
                startActivity(new Intent(BannerDiscountCouponActivity.this, Stores_CertificationActivity.class));
                finish();
            }
        }

        @JavascriptInterface
        public void refreshShoppingcar() {
            // Re-runs the same cart count query as initView; the reply again goes through
            // notifyDataChanged.
            ShoppingCartUtils.queryCartProductCount(BannerDiscountCouponActivity.this.client, getActivityKey());
        }

        @JavascriptInterface
        public void gosettlement(String json) {
        }
    }
}
