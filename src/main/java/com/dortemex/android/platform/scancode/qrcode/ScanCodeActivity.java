/*
 * Scan screen that returns the first non-empty decoded text to its caller. It calls initView with
 * a hint and with neither a flash toggle nor an input entry, and overrides the title bar to add a
 * title and back handling. onHandleDecode puts Stringresult under "code" with RESULT_OK and
 * closes, while status events go to the registered scan service.
 */
package com.dortemex.android.platform.scancode.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.scancode.R;
import com.dortemex.android.platform.scancode.service.IPlatformScanCodeService;

/**
 * 启动时传参
 * Intent intent = new Intent(this, ScanCodeActivity.class);
 * startActivityForResult(intent, 100);
 * 返回
 * intent.putExtra("code", result);
 * setResult(RESULT_OK, intent);
 * getIntent().getStringExtra("code")
 */
public class ScanCodeActivity extends HuaWeiBaseScanCodeActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets the layout and creates the scanner that the views
        // rely on.
        initView("将条码/二维码放入框内，即可自动扫描", false, null);
    }

    @Override
    protected void initTitleBar() {
        //获取TitleBar view
        titleBarView = findViewById(R.id.topbar);

        TextView tvTitle = findViewById(R.id.title);
        View rootView = findViewById(R.id.status_bar);
        tvTitle.setText("扫描条码/二维码");

        // Behaves like the hardware back key: it records a user cancel and closes without
        // setResult, so the caller receives RESULT_CANCELED.
        findViewById(R.id.ll_back).setOnClickListener(v -> {
            trackScanShowElementWithUserCancel();
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //设置透明
        //TitleBar设置透明
        TitleBarUtil.setTitleBarColor(this, rootView, R.color.platform_scancode_transparent, false);
    }

    @Override
    public void onHandleDecode() {
        Intent intent = new Intent();
        intent.putExtra("code", Stringresult);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    @Override
    public void trackStatusElement(String eventPropId, String eventNameZh, String elementContent, String eventProp) {
        // The event is dropped silently when no scan service is registered.
        IPlatformScanCodeService platformScanCodeService = THServiceManager.get(IPlatformScanCodeService.class);
        if (platformScanCodeService != null) {
            platformScanCodeService.trackStatusElement(eventPropId, eventNameZh, elementContent, eventProp);
        }
    }

}
