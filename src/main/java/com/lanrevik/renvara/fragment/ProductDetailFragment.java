/*
 * Shows a product detail screen as two stacked child fragments inside a DragLayout, with an upper
 * page (VerticalFragment1) and a lower page (VerticalFragment3), plus a WebView with its own
 * progress bar. onCreateView inflates the layout, configures the WebView, then adds or reuses the
 * two children and registers drag listeners that move the hosting ProductDetailActivity's title
 * when the user drags between pages. Callers feed data in through public delegate methods, each of
 * which works through fragment1; setData also reaches fragment3. onDestroyView destroys and
 * removes both children and nulls the fields, so a later view creation builds fresh ones.
 * Lifecycle callbacks are also reported to an analytics tracking helper.
 */
package com.lanrevik.renvara.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.ProductDetailActivity;
import com.lanrevik.renvara.model.DimensionListModel;
import com.lanrevik.renvara.model.OrderCommentQueryModel;
import com.lanrevik.renvara.model.ProductDetailBean;
import com.lanrevik.renvara.model.ProvinceBean;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.widgets.CommonWebViewClient;
import com.lanrevik.renvara.widgets.DragLayout;

import java.util.List;

/**
 * @描述 商品详情Fragment
 */
public class ProductDetailFragment extends Fragment {
    WebView webview;
    /**
     * Upper page; every delegate method below dereferences it, so it must be non-null and attached
     * when they are called, which holds from a committed onCreateView until onDestroyView.
     */
    public VerticalFragment1 fragment1 =new VerticalFragment1();
    /**
     * Lower page, shown when the user drags past the upper page; its view is built lazily in
     * onDragNext.
     */
    VerticalFragment3 fragment3= new VerticalFragment3();
    ProgressBar progress_bar;
    DragLayout draglayout;
    RelativeLayout rl_webview;
    /**
     * Reused by both initView and onDestroyView, so it only ever holds the most recently begun
     * transaction.
     */
    FragmentTransaction transaction;
    private View progressBar;

    public VerticalFragment1 getFragment1() {
        return fragment1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_productdetail, null);
        initView(view);
        return view;
    }

    private void initView(View rootView) {
        draglayout = (DragLayout) rootView.findViewById(R.id.draglayout);
        rl_webview = (RelativeLayout) rootView.findViewById(R.id.rl_webview);
        webview= (WebView) rootView.findViewById(R.id.fragment3_webview);
        // initWebView later installs its own WebViewClient, which replaces this one.
        webview.setWebViewClient(new CommonWebViewClient());
        progress_bar= (ProgressBar) rootView.findViewById(R.id.progress_bar);
        initWebView();
        progressBar = rootView.findViewById(R.id.progressbar);

        // onDestroyView nulls both fields, so when the view is created again these checks give new
        // child instances instead of reusing destroyed ones.
        if (fragment1 == null) {
            fragment1 = new com.lanrevik.renvara.fragment.VerticalFragment1();
        }
        if (fragment3 == null) {
            fragment3 = new com.lanrevik.renvara.fragment.VerticalFragment3();
        }
        // The children are added through the activity's fragment manager. commit() runs later, so
        // the fragment1 getters used by the delegate methods are only usable once that transaction
        // has executed.
        // A recreated activity has already restored the children, so those are used instead.
        Fragment first = getActivity().getSupportFragmentManager().findFragmentById(R.id.first);
        Fragment second = getActivity().getSupportFragmentManager().findFragmentById(R.id.second);
        // Both ids must already hold the expected types to be reused; if either is missing or of
        // another type, fresh children are added instead.
        if (first instanceof VerticalFragment1 && second instanceof VerticalFragment3) {
            fragment1 = (VerticalFragment1) first;
            fragment3 = (VerticalFragment3) second;
        } else {
            transaction= getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.first,fragment1).add(R.id.second,fragment3);
            transaction.commit();
        }
        DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                // fragment3 builds its view only on the first drag to the next page, and the
                // activity is told to move its title up at the same time.
                fragment3.initView();
                ((ProductDetailActivity) getActivity()).UptransLationTitle();

            }
        };

        DragLayout.ShowFrontPage frontPagePer=new DragLayout.ShowFrontPage() {

            @Override
            public void onDragFront() {
                ((ProductDetailActivity) getActivity()).controlTitle(0);
                ((ProductDetailActivity) getActivity()).DowntransLationTitle();
            }
        };
        draglayout.setFrontPageListener(frontPagePer);
        draglayout.setNextPageListener(nextIntf);


    }
    public void initWebView() {
        webview.setFocusableInTouchMode(true);
        webview.setFocusable(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");	//设置网页编码（国际化）
        // Pages are always fetched from the network because LOAD_NO_CACHE ignores cached
        // responses.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webview.getSettings().setDomStorageEnabled(true);
        // The application cache is limited to 8 MB (1024*1024*8 bytes).
        webview.getSettings().setAppCacheMaxSize(1024*1024*8);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // 处理加载进度，并屏蔽JS弹窗
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // Confirming the alert and returning true means the page continues as if the user
                // had pressed OK, and no dialog is shown.
                jsResult.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // For example, progress 40 makes the bar visible at 40, and a later 100 sets it
                // full and hides it, so the next page load shows it again from GONE.
                if (progress == 100) {
                    progress_bar.setProgress(progress);
                    progress_bar.setVisibility(View.GONE);
                } else {
                    if (progress_bar.getVisibility() == View.GONE) {
                        progress_bar.setVisibility(View.VISIBLE);
                    }
                    progress_bar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }




        });
        // Below KITKAT images are blocked at first so the text renders before them; onPageFinished
        // turns image loading back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // From HONEYCOMB on, the WebView draws with a software layer rather than a hardware
            // one.
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webview.setWebViewClient(new WebViewClient() {

             @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links are opened inside this same WebView, and the analytics hook is told about
                // each URL.
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load, so such pages are not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {

                // Only changes the setting when it is still off, which happens only on the
                // pre-KITKAT path set above.
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
            }

        });
    }

    public void getLinear_shop_server(ProductDetailBean product,String storeAddressId,String cityId) {
        // The three arguments are not read; the call hides the shop service row and clears
        // fragment1's vertical flag.
        fragment1.getLinear_shop_server().setVisibility(View.GONE);
        if(fragment1.vertical){
            fragment1.vertical=false;
        }
    }
    public void setData(ProductDetailBean product) {
        // product must be non-null, since its product info is passed on to the lower page.
        fragment1.setData(product);

        fragment3.setUserProductInfo(product.getProductInfo());
    }

    //联系卖家接口
    public TextView getContact_sale() {
        return fragment1.getContact_sale();
    }


    public TextView gettvMan() {
        return fragment1.gettvMan();
    }

    public void setAddress(String tempaddress,String cityId,String areaId) {
        LogUtils.i("fragment1="+fragment1);
        fragment1.setAddress(tempaddress,cityId,areaId);
    }

    public void getRelativeLayoutGone() {
        // Hides the layout and coupon line together; getRelativeLayoutVisible shows both again.
        fragment1.getRelativeLayout().setVisibility(View.GONE);
        fragment1.getline_coupon().setVisibility(View.GONE);
    }
    public void getRelativeLayoutVisible() {
        fragment1.getline_coupon().setVisibility(View.VISIBLE);
        fragment1.getRelativeLayout().setVisibility(View.VISIBLE);
    }

    public void fragment1_invalidate() {
        // Invalidates both fragment1's stored rootView and the view the fragment manager returns,
        // so each is redrawn.
        fragment1.rootView.invalidate();
        fragment1.getView().invalidate();
    }

    public void getV_serverVisible( SpannableStringBuilder spannableStringBuilder) {
        // Counterpart of getLinear_shop_server: shows the shop service row and fills it with the
        // given styled text.
        fragment1.getLinear_shop_server().setVisibility(View.VISIBLE);
        fragment1.getTv_shop_serve().setText(spannableStringBuilder);
    }
    public void setOrderComment(List<OrderCommentQueryModel> orderCommentQueryModels, int totalCount) {
        fragment1.setOrderComments(orderCommentQueryModels,totalCount);
    }

   public void  setGrade(List<DimensionListModel> dimensions) {
       fragment1.setGrade(dimensions);
    }

    public void setDeliveryWay(String deliveryDescride) {
       fragment1.setDeliveryWay(deliveryDescride);
    }

    public void setProvinces(List<ProvinceBean> beans1, String fatherId, String name1) {
        fragment1.setProvinces(beans1,fatherId,name1);
    }

    public void setDelivery(String deliveryDescride) {
        fragment1.setDelivery(deliveryDescride);
    }

    public List<String> getList() {
       return fragment1.getList();
    }

    public void setVertical(boolean vertical) {
        // Writes the flag directly on fragment1, the same field that getLinear_shop_server resets
        // to false.
        this.fragment1.vertical = vertical;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("onDestroyView");
        // The children receive onDetach and onDestroy directly before the manager removes them.
        fragment1.onDetach();
        fragment1.onDestroy();
        fragment3.onDetach();
        fragment3.onDestroy();
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment1);
        transaction.remove(fragment3);
        // commitAllowingStateLoss lets the removal go through even if the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss();
        // From here on the delegate methods cannot be used until onCreateView creates new
        // children.
        fragment1=null;
        fragment3=null;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lifecycle override calls super first and then reports the event to
        // FragmentTrackHelper for analytics.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
