/*
 * A full-screen activity that hosts a Scanner view and returns the first non-empty decoded string
 * to its caller. onCreate sets up the window before inflating the layout, then creates the Scanner
 * and adds its view to the "rim" frame, in that order. Decode results come back through the
 * ScannerResult callback handleDecode: an empty result resumes scanning, and a non-empty one
 * finishes with RESULT_OK and the "SCAN_RESULT" extra. Activity lifecycle calls are forwarded to
 * the scanner, and callers launch the activity through startScan.
 */
package com.dortemex.mpos.scan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.scan.Scanner;
import com.dortemex.mpos.scan.ScannerResult;
import com.dortemex.mpos.utils.notchtools.NotchTools;

public class ScannerActivity extends Activity implements ScannerResult, View.OnClickListener {


    /**
     * Set in configScannerGun during onCreate; the lifecycle forwards still check for null before
     * using it.
     */
    private Scanner scanner;

    private ImageView btnBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView so the layout is inflated into a window
        // that is already full-screen and kept awake.
        windowSetting();
        setContentView(R.layout.sdk_layout_capture_new);

        // The Scanner must exist before configScannerView, which calls scanner.getScannerView();
        // swapping these two calls would throw a NullPointerException.
        configScannerGun(savedInstanceState);
        configScannerView();

        initView();
    }
    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
    }


    @Override
    public void handleDecode(String resultSring) {
        // Null or empty decodes do not finish the activity; scanning resumes so the user can try
        // again.
        if (TextUtils.isEmpty(resultSring)) {
            if (null != scanner) {
                scanner.resumeScan();
            }
        } else {
            returnResult(Activity.RESULT_OK, resultSring);
        }
    }

    private void windowSetting() {
        Window window = getWindow();
        // On notch screens the window is shortened by 100 px from the display height, e.g. a 2340
        // px display gives a 2240 px window.
        if (NotchTools.getFullScreenTools().isNotchScreen(window)) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.height = height - 100;
            window.setAttributes(layoutParams);
        }
        // FLAG_FULLSCREEN is set at every API level; the else branch below sets it a second time
        // on pre-Lollipop devices.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent bar flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
            // because setStatusBarColor and setNavigationBarColor only take effect with that flag
            // set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //全屏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 保持亮屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onClick(View v) {
        // Only the back button finishes, with a custom exit animation; other clicks are tracked
        // but do nothing else.
        if(v.getId() == R.id.btn_back){
            finish();
            overridePendingTransition(R.anim.in_form_center, R.anim.ft_push_right_out);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void configScannerView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout rim = findViewById(R.id.rim);
        // The scanner view fills the rim frame in both dimensions.
        rim.addView(scanner.getScannerView(), lp);
    }

    private void configScannerGun(Bundle savedInstanceState) {
        scanner = new Scanner();
        scanner.intScan(savedInstanceState, this, Scanner.ScannerType.ALL);
        // Registers this activity as the result listener so decodes arrive in handleDecode.
        scanner.setScannerResult(this);
    }

    private void returnResult(int status, String result) {
        // Back-button exits never call setResult, so the caller then receives Android's default
        // RESULT_CANCELED with no data.
        setResult(status, new Intent().putExtra("SCAN_RESULT", result));
        finish();
    }

    /**
     * Callers must match request code 0xf0f0 (61680) in onActivityResult to read the "SCAN_RESULT"
     * extra.
     */
    public static void startScan(Activity activity) {
        activity.startActivityForResult(
                new Intent(activity, ScannerActivity.class), 0xf0f0);
    }


    @Override
    protected void onResume() {
        // Each lifecycle override calls super first, then forwards the same event to the scanner.
        super.onResume();
        if (null != scanner) {
            scanner.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != scanner) {
            scanner.onPause();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != scanner) {
            scanner.onStart();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != scanner) {
            scanner.onDestroy();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != scanner) {
            scanner.onStop();
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent is passed only to push tracking; getIntent() keeps returning the original
        // intent.
        PushAutoTrackHelper.onNewIntent(ScannerActivity.this, intent);

    }


}
