/*
 * Runs a camera scan screen and hands each decoded text to a subclass. onCreate sets the layout,
 * asks for camera permission and calls the overridable initTitleBar, then creates the scanner. The
 * scanner is set up only after the viewfinder has been laid out, so the viewfinder's on-screen
 * rectangle can serve as the scan area. Lifecycle callbacks go to the scanner whenever it exists,
 * and decoded text arrives in handleDecode, which beeps and vibrates, records timing and status
 * events, stores the text in Stringresult and calls the subclass's onHandleDecode. startTime,
 * mStartTrackTime and mIsScanCodeEnd are shared by onResume, the post-layout setup, handleDecode
 * and beginNextScan, so each scan round reports one end event with its duration.
 */
package com.dortemex.android.platform.scancode.qrcode;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.scancode.R;
import com.dortemex.android.platform.scancode.huawei.Scanner;
import com.dortemex.android.platform.scancode.huawei.ScannerResult;
import com.dortemex.android.platform.scancode.huawei.ScannerWithEventTrack;
import com.dortemex.android.platform.scancode.qrcode.view.ViewfinderView;
import com.dortemex.android.platform.scancode.service.IPlatformScanCodeService;

import java.io.IOException;

/**
 * 华为扫码基类
 * 1.使用华为扫码的UI布局
 * 2.绑定华为的扫描服务
 */
public abstract class HuaWeiBaseScanCodeActivity extends FragmentActivity implements ScannerResult {

    /**
     * 振动开关
     */
    public boolean vibrate;
    /**
     * 震动一次的时间
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * 扫描管理器
     */
    public ScannerWithEventTrack scanner;
    /**
     * TitleBar
     */
    public View titleBarView;
    /**
     * 自定义扫码框
     */
    public ViewfinderView viewfinderView;

    /**
     * 解码
     */
    public String Stringresult;
    /**
     * 播放声音
     */
    public boolean playBeep;

    /**
     * 声音文件
     */
    public MediaPlayer mediaPlayer;

    /**
     * 本次扫码开始时间
     */
    private long startTime;
    /**
     * Start of the current scan round; the durations sent with scanCodeEnd and scanCodeUserCancel
     * are measured from here, and it is reset whenever scanning starts or restarts.
     */
    private long mStartTrackTime;
    /**
     * Makes only the first decode of a round emit scanCodeEnd; cleared again in onResume, in the
     * post-layout setup and in beginNextScan.
     */
    private boolean mIsScanCodeEnd;

    public LinearLayout ll_resume;

    public LinearLayout ll_input, ll_flash;
    public ImageView iv_camera_flash;
    public TextView tv_flash;


    public ButtonBgUi bt_resume;

    public Intent intent;

    /**
     * 扫码音量
     */
    public static final float BEEP_VOLUME = 0.10f;
    /**
     * Fetched lazily in the post-layout setup and used only to read the ringer mode.
     */
    public AudioManager audioService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and configScannerGun, because both look up
        // views by id; configScannerGun also dereferences titleBarView, so any override of
        // initTitleBar must still assign it.
        setContentView(R.layout.platform_huawei_scancode_scan_activity);

        // 申请相机权限
        requestCameraPermission();

        /** 初始化TitleBar View*/
        initTitleBar();

        /** 配置华为扫码枪*/
        configScannerGun(savedInstanceState);
    }

    /**
     * Default version only finds the top bar; subclasses override it to add a title and back
     * handling.
     */
    protected void initTitleBar() {
        titleBarView = findViewById(R.id.topbar);
    }

    /**
     * An empty text hides the resume box, isVisable decides whether the flash toggle is placed and
     * wired, and a null onClickListener leaves ll_input unassigned and its layout visibility
     * unchanged.
     */
    public void initView(String text, boolean isVisable, View.OnClickListener onClickListener) {
        viewfinderView = findViewById(R.id.viewfinder_view);

        ll_resume = findViewById(R.id.ll_resume);
        bt_resume = findViewById(R.id.bt_resume);

        ll_flash = findViewById(R.id.ll_flash);
        iv_camera_flash = findViewById(R.id.iv_camera_flash);
        tv_flash = findViewById(R.id.tv_flash);

        if (onClickListener != null) {
            ll_input = findViewById(R.id.ll_input);
            ll_input.setVisibility(View.VISIBLE);
            ll_input.setOnClickListener(onClickListener);
        }


        // The top margin is half the screen width plus a third of the real height plus 30dp; for a
        // 1080-wide, 2340-high screen where dip2px(30) gives 90, that is 540 + 780 + 90 = 1410 px.
        int margin2 = getResources().getDisplayMetrics().widthPixels / 2;

        int actualHeight = DensityUtils.getRealHeight(getApplicationContext());
        margin2 = actualHeight / 3 + margin2 + DensityUtils.dip2px(30);

        // The cast requires ll_resume to sit in a RelativeLayout; the margins are written into its
        // existing params and take effect on the next layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_resume.getLayoutParams();
        params.setMargins(0, margin2, 0, 0);

        if (TextUtils.isEmpty(text)) {
            ll_resume.setVisibility(View.GONE);
        } else {
            ll_resume.setVisibility(View.VISIBLE);
            bt_resume.setText(text);
        }

        showFlash(margin2, isVisable);

    }

    /**
     * Does nothing when isVisable is false; otherwise places ll_flash 100dp above margin2, so 1410
     * - 300 = 1110 px when dip2px(100) gives 300.
     */
    protected final void showFlash(int margin2, boolean isVisable) {
        if (isVisable) {
            int margin = margin2 - DensityUtils.dip2px(100);
            RelativeLayout.LayoutParams paramsflash = (RelativeLayout.LayoutParams) ll_flash.getLayoutParams();
            paramsflash.setMargins(0, margin, 0, 0);
            ll_flash.setVisibility(View.VISIBLE);
            ll_flash.setOnClickListener(v -> {
                try {
                    // Clicks before the scanner exists are ignored; the icon and text colour
                    // follow getFlashStatus read after the toggle, not a locally flipped flag, and
                    // any exception is swallowed so a failed toggle only prints a trace.
                    if (scanner != null) {
                        scanner.showFlash();
                        boolean isShowFlash = scanner.getFlashStatus();
                        LogUtil.i("闪光灯 flashStatus =" + isShowFlash);
                        if (isShowFlash) {
                            //闪光灯
                            iv_camera_flash.setImageResource(R.drawable.platform_scancode_icon_camera_light_click);
                            tv_flash.setTextColor(getResources().getColor(R.color.platform_scancode_color_head_colors));
                        } else {

                            iv_camera_flash.setImageResource(R.drawable.platform_scancode_icon_camera_light_normal);
                            tv_flash.setTextColor(getResources().getColor(R.color.platform_scancode_color_white));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The scanner object exists from onCreate but is only initialised in the posted setup, so
        // on first launch these calls can reach it before intScan; the setup repeats onStart and
        // onResume after attaching the view.
        if (scanner != null) {
            scanner.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume; handleDecode measures the 20-second overtime against this value.
        startTime = System.currentTimeMillis();
        if (scanner != null) {
            scanner.onResume();
            mStartTrackTime = System.currentTimeMillis();
            mIsScanCodeEnd = false;
        }
    }

    /**
     * 配置华为扫码枪
     */
    private void configScannerGun(Bundle savedInstanceState) {
        // An existing scanner is kept; otherwise an anonymous ScannerWithEventTrack subclass is
        // created.
        if (scanner == null) {
            scanner = new ScannerWithEventTrack() {
            };
        }
        //获取扫描布局
        viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setVisibility(View.VISIBLE);
        titleBarView.setVisibility(View.VISIBLE);
        // Posting defers the block until the viewfinder has been laid out, so getGlobalVisibleRect
        // returns real bounds rather than an empty rectangle; the whole block runs on the main
        // thread.
        viewfinderView.post(() -> {
            //获取自定义扫码布局在屏幕中的位置，起到聚焦作用
            Rect rect = new Rect();
            viewfinderView.getGlobalVisibleRect(rect);
            //获取相机流
            scanner.intScan(savedInstanceState, this, rect, Scanner.ScannerType.ALL);
            //设置扫码结果回调
            scanner.setScannerResult(this);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //获取扫描界面
            FrameLayout frameLayout = findViewById(R.id.fl_scan_layout);
            // Falls back to the window's content root when the layout has no fl_scan_layout.
            if (frameLayout == null) {
                frameLayout = findViewById(android.R.id.content);
            }
            // If neither container is found, the scanner view is never attached and no
            // scanCodeStart event is sent.
            if (frameLayout != null) {
                //添加扫描界面
                frameLayout.addView(scanner.getScannerView(), params);
                // Start and resume are called again because the activity's own onStart and
                // onResume may have run before the view was attached.
                scanner.onStart();
                scanner.onResume();
                trackScanShowElement("scanCodeStart", 0L);
                mStartTrackTime = System.currentTimeMillis();
                mIsScanCodeEnd = false;
            }

            //开启音乐开关
            playBeep = true;

            //如果手机处于静音模式下，不播放音乐
            if (audioService == null) {
                audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            // Any ringer mode other than normal (silent or vibrate) turns the beep off; the mode
            // is read only once, here.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }

            //初始化声音播放
            initBeepSound();

            //扫码成功后震动开关
            vibrate = true;
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanner != null) {
            scanner.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scanner != null) {
            scanner.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Wrapped so that a failure in the scanner's teardown cannot skip releasing the player or
        // super.onDestroy.
        try {
            if (scanner != null) {
                scanner.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void handleDecode(String scanResult, Bitmap bitmap) {
        // Only the first decode of a round reports scanCodeEnd, with the time since
        // mStartTrackTime.
        if (!mIsScanCodeEnd) {
            trackScanShowElement("scanCodeEnd",
                    System.currentTimeMillis() - mStartTrackTime);
            mIsScanCodeEnd = true;
        }

        // 回调扫码成功的方法中，调用此方法，处理来自扫码枪的震动和播放提示音
        playBeepSoundAndVibrate();

        Stringresult = scanResult;
        // An empty result shows a toast, calls the decodeFailed hook and records scan_fail; the
        // scanner is not resumed here.
        if (TextUtils.isEmpty(Stringresult)) {
            // 返回失败原因
            showToast("扫描失败");
            decodeFailed();
            trackStatusElement("scan_fail", "/order/takeDelivery", "扫码 - 二维码/条形码 - 失败", "elementStatus");
        } else {
            // Measured from startTime: resumed at 0 s and decoded at 25 s gives scan_overtime, yet
            // onHandleDecode still runs; startTime then restarts so the next decode is measured
            // from this one.
            if (System.currentTimeMillis() - startTime > 20000) {
                //20s 没有扫描成功视为超时
                trackStatusElement("scan_overtime", "/order/takeDelivery", "扫码 - 二维码/条形码 - 20s超时", "elementStatus");
            } else {
                trackStatusElement("scan_success", "/order/takeDelivery", "扫码 - 二维码/条形码 - 成功", "elementStatus");
            }
            onHandleDecode();
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * 准备进行下一次扫码
     */
    public void beginNextScan() {
        // Starts a new tracked round; does nothing when the scanner is null.
        LogUtil.i("准备下一次扫码");
        if (scanner != null) {
            scanner.resumeScan();
            trackScanShowElement("scanCodeStart", 0L);
            mStartTrackTime = System.currentTimeMillis();
            mIsScanCodeEnd = false;
        }
    }

    //播放完毕后回到开头
    private final MediaPlayer.OnCompletionListener beepListener = player -> player.seekTo(0);

    /**
     * 初始化声音文件
     */
    private void initBeepSound() {
        // Runs once; if playBeep was false at setup, no player is created and no beep is played
        // for the life of the activity.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());

                // The descriptor is closed once setDataSource has been given its offset and
                // length.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // With the field null, playBeepSoundAndVibrate skips the sound and only vibrates.
                mediaPlayer = null;
            }
        }
    }

    /**
     * 震动和声音处理
     */
    private void playBeepSoundAndVibrate() {
        // Exceptions are swallowed so that a sound or vibration failure does not stop decode
        // handling.
        try {
            if (playBeep && mediaPlayer != null) {
                mediaPlayer.start();
            }
            if (vibrate) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(VIBRATE_DURATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 子类需复写此方法
     */
    public abstract void onHandleDecode();

    /**
     * 埋点，子类实现此方法
     *
     * @param eventPropId
     * @param eventNameZh
     * @param elementContent
     * @param eventProp
     */
    public abstract void trackStatusElement(String eventPropId, String eventNameZh, String elementContent, String eventProp);

    /**
     * Empty hook called after an empty decode result; subclasses override it to react.
     */
    public void decodeFailed() {
    }


    /**
     * 判断硬件层捕获事件，如果需要返回
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is recorded as a user cancel with the round's duration, and the activity is
        // finished before super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            trackScanShowElementWithUserCancel();
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 申请相机权限
     */
    public void requestCameraPermission() {
        // If the user refuses the camera permission, the screen is closed.
        PermissionRequestHelper.requestCamera(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                LogUtil.e("onHasPermission 已经相机授权");
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                finishTransparent();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a denial for the camera request code shows a toast and closes the screen; other
        // denials are just logged.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] perms) {
                LogUtil.e("permissionsAllowed= " + perms);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] perms) {
                LogUtil.e("permissionDenied= " + perms);
                if (requestCode == PermissionRequestHelper.REQUEST_CODE_CAMERA) {
                    showToast("相机权限未开启，不能使用此功能");
                    finishTransparent();
                }
            }
        });
    }

    /**
     * 展示Toast
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Nothing is shown for an empty message or once the activity is finishing.
        if (!TextUtils.isEmpty(msg) && !isFinishing()) {
            ToastUtil.getInstance().showShort(this, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * finish() runs first, then the custom exit transition is applied.
     */
    public void finishTransparent() {
        finish();
        CustomUtils.finishTransparent(this);
    }

    public void finishWithAlphaTransparent() {
        finish();
        CustomUtils.alphaFinishTransparent(this);
    }

    public String getTrackUrl() {
        return "";
    }

    public String getTrackPrefixName() {
        return "";
    }

    private void trackScanShowElement(String eventName, long time) {
        // The service is looked up on every call; when none is registered the event is dropped,
        // and the page path is fixed.
        IPlatformScanCodeService platformScanCodeService = THServiceManager.get(IPlatformScanCodeService.class);
        if (platformScanCodeService != null) {
            platformScanCodeService.trackScanShowElement("/shop/barCodeScan", eventName, time, "");
        }
    }

    public void trackScanShowElementWithUserCancel() {
        // Reports the time since the current round started.
        trackScanShowElement("scanCodeUserCancel", System.currentTimeMillis() - mStartTrackTime);
    }
}
