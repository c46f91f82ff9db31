/*
 * Shows a web page in a WebView and connects it to the app's cart and order screens. The page URL
 * is built from the "url" and "uid" extras plus the current user's UID, customer type and isCheck
 * value, all added as query parameters. A cart badge is shown only when the customer type is not
 * "2" and isCheck is "1"; for those users the cart count is requested through client and the reply
 * is handled in notifyDataChanged under "GetCartProductsCount". Page script reaches Java through
 * the "android" object: gosettlement opens the order form and refreshShoppingcar asks for the
 * count again. Page alerts are shown with DialogContext instead of the WebView's own dialog.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_mycenter.LoginActivity;
import com.lanrevik.renvara.activity_mycenter.WriteOrderNewActivity;
import com.lanrevik.renvara.activity_search.dialog.DialogContext;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCouponActivity extends BaseActivity {


    WebView webView;
    RelativeLayout relative_shoppingcar;
    TextView tv_shoppingcar_num;

    public DiscountCouponActivity() {
        activity_LayoutId = R.layout.discountcoupon_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }


    /**
     * Takes a View so it can act as a click handler. A logged-out user is sent to login; a
     * logged-in user goes to MainActivity with contentkey "002" only when the customer type is not
     * "2" and isCheck is "1". Anyone else gets no response.
     */
    public void shoppingcarClick(View v) {
        if (LesvinAppApplication.getApplication().getUsers() != null) {
            if (!LesvinAppApplication.getApplication().getUsers().getCustomerType().equals("2")) {
                if (LesvinAppApplication.getApplication().getUsers().getIsCheck().equals("1")) {
                    Intent intent = new Intent(DiscountCouponActivity.this, MainActivity.class);
                    intent.putExtra("contentkey","002");
                    startActivity(intent);
                }
            }
        } else {
            startActivity(new Intent(DiscountCouponActivity.this, LoginActivity.class));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("聚划算");
        tv_shoppingcar_num = findViewById(R.id.tv_shoppingcar_num);
        relative_shoppingcar = findViewById(R.id.relative_shoppingcar);

        // Uses the same eligibility test as shoppingcarClick. getUsers() is dereferenced here
        // without a null check, so this screen expects a logged-in user.
        if (!LesvinAppApplication.getApplication().getUsers().getCustomerType().equals("2")) {
            if (LesvinAppApplication.getApplication().getUsers().getIsCheck().equals("1")) {
                //审核通过,才展示购物车
                relative_shoppingcar.setVisibility(View.VISIBLE);
                // The count request is asynchronous; the badge is filled in later by
                // notifyDataChanged.
                ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
            } else {
                relative_shoppingcar.setVisibility(View.GONE);
            }

        } else {
            relative_shoppingcar.setVisibility(View.GONE);
        }

        webView = findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        //设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置是否可以访问文件
        webSettings.setAllowFileAccess(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置滚动条的样式
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setJavaScriptEnabled(true);
        //将JavaScriptInterface这个类中的方法暴露给js , “android”是暴露后js调用该类的名字
        webView.addJavascriptInterface(new Contact(), "android");
        //重写WebChromeClient实现alert的点击监听
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                //显示网页中的对话框
                new DialogContext(DiscountCouponActivity.this, message, new DialogContext.OnDialogClickListener() {
                    @Override
                    public void onDialogSureClick() {
                        //确定按钮的点击监听
                        result.confirm();
                    }

                    @Override
                    public void onDialogCancleClick() {
                    }
                }, false, true, "取消");
                return true;
            }
        });


        //Android4.4及以上直接加载图片,以下等页面加载完成后再加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        //使用软件渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is loaded in this same WebView and reported to the
                // analytics hook, so no external browser opens.
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Images are held back only on the pre-KitKat branch above; once the page has
                // finished they are switched on here so they load.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling on any SSL error means a page with a certificate problem does not
                // load.
                sslErrorHandler.cancel();
            }

        });
        //uid
        String url = getIntent().getExtras().getString("url") + "?uid=" + getIntent().getExtras().getString("uid") + "&userId=" + LesvinAppApplication.getUsers().getUID()+ "&customertype=" + LesvinAppApplication.getUsers().getCustomerType()+ "&ischeck=" + LesvinAppApplication.getUsers().getIsCheck();
        // The base URL gets query parameters appended directly, e.g. base "page" and uid "7" give
        // "page?uid=7&userId=…&customertype=…&ischeck=…"; values are not encoded, and the base is
        // expected to have no query string of its own.
        webView.loadUrl(url);
        JSHookAop.loadUrl(webView, url);
    }

    /**
     * 这个内部类其实就是桥接，接收js返回的东西
     */
    private final class Contact {

        @JavascriptInterface //JavascriptInterface是google的要求
        public void gosettlement(String param) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                String orderid = jsonObject.optString("OrderId");// 从JS获取参数
                String ShoppingCartId = jsonObject.optString("CartId");
                String ShoppingCartDetailId = jsonObject.optString("CartItemId");
                startActivity(new Intent(DiscountCouponActivity.this, WriteOrderNewActivity.class)
                        .putExtra("OrderId", orderid)
                        .putExtra("CartId", ShoppingCartId)
                        .putExtra("CartItemId", ShoppingCartDetailId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface //JavascriptInterface是google的要求
        public void refreshShoppingcar() {
            // Sends a new count request; the badge updates when the reply reaches
            // notifyDataChanged.
            ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
        }
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        try {
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            String method = jsonObject.optString("method");
            if ("GetCartProductsCount".equals(method)) {
                JSONObject data = body.optJSONObject("data");
                // The count defaults to 0 when "data" is missing and is stored app-wide either
                // way. A count of 3 shows the badge with "3", and 0 hides it.
                int cartProductCount = 0;
                if (data != null) {
                    cartProductCount = data.optInt("cartProductCount");
                }
                LesvinAppApplication.setShoppingcarNum(cartProductCount);
                if (cartProductCount > 0) {
                    LesvinAppApplication.setShoppingcarNum(cartProductCount);
                    tv_shoppingcar_num.setVisibility(View.VISIBLE);
                    tv_shoppingcar_num.setText(cartProductCount + "");
                } else {
                    tv_shoppingcar_num.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // super runs after this handling, even when the body failed to parse.
        super.notifyDataChanged(jsonObject);
    }
}
