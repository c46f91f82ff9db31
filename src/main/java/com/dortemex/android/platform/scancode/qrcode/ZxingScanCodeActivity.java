/*
 * Scan screen built on BaseScanCodeActivity that returns decoded text under "code" with RESULT_OK.
 * After the parent's onCreate it sets up the title bar and calls initView with a hint, with
 * neither a flash toggle nor an input entry. It then initialises CameraManager with the
 * application context and creates an InactivityTimer. Status events are forwarded to the
 * registered scan service.
 */
package com.dortemex.android.platform.scancode.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.scancode.qrcode.camera.CameraManager;
import com.dortemex.android.lib.scancode.qrcode.decoding.InactivityTimer;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.scancode.R;
import com.dortemex.android.platform.scancode.service.IPlatformScanCodeService;

public class ZxingScanCodeActivity extends BaseScanCodeActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView("将条码/二维码放入框内，即可自动扫描", false, null);

        // 初始化 CameraManager
        CameraManager.init(getApplication());
        // Resets the inherited hasSurface flag and fills the inherited inactivityTimer field for
        // this activity instance.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }


    /**
     * Being private, this cannot override a same-named parent method, so onCreate calls it
     * explicitly.
     */
    private void initTitleBar() {
        //获取TitleBar view
        titleBarView = findViewById(R.id.topbar);

        TextView tvTitle = findViewById(R.id.title);
        View rootView = findViewById(R.id.status_bar);
        tvTitle.setText("扫描条码/二维码");

        // Closes without recording a cancel event or calling setResult, so the caller receives
        // RESULT_CANCELED.
        findViewById(R.id.ll_back).setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //设置透明
        //TitleBar设置透明
        TitleBarUtil.setTitleBarColor(this, rootView, R.color.platform_scancode_transparent, false);
    }

    @Override
    public void onHandleDecode() {
        // Stringresult is the value the parent stored from the decode; the caller reads it under
        // the "code" key.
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
