/*
 * Shows a PDF whose link comes from the pdf_url intent extra, by adding a PDFViewFragment into the
 * fl_container layout. The back control finishes the screen. An empty link only shows a toast and
 * adds no fragment.
 */
package com.lanrevik.renvara.contract;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;

public class CommonPdfViewActivity  extends BaseActivity {

    private String pdfUrl;

    public CommonPdfViewActivity() {
        // Sets only the layout id field inherited from BaseActivity.
        activity_LayoutId = R.layout.activity_common_pdf_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.parseColor("#f6f6f6"), 0);
        StatusBarUtil.setLightMode(this);
        cancelFullProgressView();
        pdfUrl = getIntent().getStringExtra("pdf_url");
        if (TextUtils.isEmpty(pdfUrl)) {
            // The screen stays open, with nothing loaded, after this toast.
            Toast("pdf 链接异常");
            return;
        }
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            showPdfFragment();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(com.dortemex.android.platform.dispatch.R.id.ll_back).setOnClickListener((View v) -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 展示 PDF 预览
     */
    public void showPdfFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fixed tag lets the fragment be found by tag later.
        String tag = "CommonPdfViewActivity_PDFViewFragment";
        PDFViewFragment fgt = PDFViewFragment.newInstance(pdfUrl);
        fragmentTransaction.add(R.id.fl_container, fgt, tag);
        fragmentTransaction.commit();
    }
}
