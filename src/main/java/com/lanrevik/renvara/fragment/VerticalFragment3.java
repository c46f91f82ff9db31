/*
 * Holds a WebView set up in onCreateView and a product passed in through setUserProductInfo.
 * initView shows the product only when both exist and returns silently otherwise, so callers run
 * it after the view is built and the product is set. The lifecycle overrides report view creation,
 * resume and pause to the analytics helper.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.UserProductInfo;

/**
 * 图文详情: the product's picture-and-text description, the page below VerticalFragment1. setUserProductInfo
 * keeps the product; initView shows its description page (RecommendURL) or, without one, its description
 * HTML (Recommend).
 */
public class VerticalFragment3 extends Fragment {
    private WebView webview;
    private UserProductInfo productInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's own root layout params are ignored when it is inflated.
        View view = inflater.inflate(R.layout.vertical_fragment3, null);
        webview = view.findViewById(R.id.webview_detail);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is enabled for whatever the loaded page or HTML runs.
        webview.getSettings().setJavaScriptEnabled(true);
        return view;
    }

    public void setUserProductInfo(UserProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void initView() {
        if (webview == null || productInfo == null) {
            return;
        }
        // An empty or null RecommendURL selects the HTML branch; for example, RecommendURL "" with
        // Recommend "<p>x</p>" renders that snippet.
        if (!TextUtils.isEmpty(productInfo.getRecommendURL())) {
            webview.loadUrl(productInfo.getRecommendURL());
        } else {
            // With a null base URL, relative links in the HTML have nothing to resolve against; a
            // null Recommend loads an empty page.
            webview.loadDataWithBaseURL(null, productInfo.getRecommend() == null ? "" : productInfo.getRecommend(), "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }
}
