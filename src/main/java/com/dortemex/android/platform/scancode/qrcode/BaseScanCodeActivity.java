/*
 * Abstract activity that drives camera barcode scanning through the shared CameraManager.get()
 * instance. A subclass calls initView to place the resume, flashlight and manual-input controls.
 * The first onResume shows a wait dialog; every unpaused onResume schedules a task 500 ms later
 * that inflates the preview stub and runs initScan. initScan opens the camera directly when the
 * surface already exists, otherwise it waits for surfaceCreated; both paths create the decoding
 * handler in initCamera. handleDecode receives decoded results, plays the beep and vibration,
 * reports a status through trackStatusElement, and passes success to onHandleDecode. onPause
 * cancels any pending open, stops the handler and closes the camera; forbidScan makes both resume
 * and pause do nothing.
 */
package com.dortemex.android.platform.scancode.qrcode;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.scancode.qrcode.BaseScanActivity;
import com.dortemex.android.lib.scancode.qrcode.camera.CameraManager;
import com.dortemex.android.lib.scancode.qrcode.decoding.CaptureActivityHandler;
import com.dortemex.android.lib.scancode.qrcode.decoding.InactivityTimer;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.scancode.R;
import com.dortemex.android.platform.scancode.dialog.ProgressHUD;

import java.io.IOException;
import java.util.Vector;

public abstract class BaseScanCodeActivity extends BaseScanActivity implements SurfaceHolder.Callback{
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed. initScan reads it to choose
     * between opening the camera now and waiting for the surface callback.
     */
    public boolean hasSurface;
    /**
     * These are the arguments passed to the CaptureActivityHandler constructor in initCamera.
     */
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    /**
     * Recomputed on each initScan. It is true only when the ringer mode is normal.
     */
    public boolean playBeep;
    /**
     * Text of the latest decoded result. It is set before onHandleDecode runs, so subclasses read
     * it there.
     */
    public String Stringresult;

    /**
     * Also acts as a first-resume marker: while it is null, onResume looks it up and shows the
     * wait dialog.
     */
    public ViewStub vb_view;

    public LinearLayout ll_resume;
    public ButtonBgUi bt_resume;

    public TextView tv_flash;
    public ImageView iv_camera_flash;
    public LinearLayout ll_flash;

    public LinearLayout ll_input;

    /**
     * The stub is inflated once and kept here, so later resumes reuse the same preview surface and
     * holder.
     */
    public View view;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;

    public ProgressHUD dialog;

    /**
     * initScan sets it to true every time; playBeepSoundAndVibrate reads it.
     */
    public boolean vibrate;// 是否震动
    private static final long VIBRATE_DURATION = 200L;// 震动时长
    public static final float BEEP_VOLUME = 0.10f;// 声音大小

    public android.media.AudioManager audioService;// 声音管理
    public Intent intent;// 额外传递的数据

    /**
     * When true, onResume and onPause return at once, so the camera is neither opened nor closed
     * by them.
     */
    public boolean forbidScan = false;// 是否禁止扫码
    /**
     * initScan makes this visible without a null check. A subclass must assign it before the
     * delayed open runs after onResume.
     */
    public View titleBarView;
    /**
     * Kept so that onPause can remove the delayed open. Without it, a pause within 500 ms would
     * still open the camera afterwards.
     */
    private Runnable openScanTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_scancode_scan_activity);

    }
    /**
     * An empty resumeStr hides the resume layout. A null clickListener leaves ll_input unassigned
     * and its visibility as the layout defines it.
     */
    public void initView(String resumeStr, boolean isShowFlashFlag, View.OnClickListener clickListener) {
        viewfinderView =  findViewById(R.id.viewfinder_view);
        ll_resume = findViewById(R.id.ll_resume);
        bt_resume = findViewById(R.id.bt_resume);
        ll_flash =findViewById(R.id.ll_flash);
        iv_camera_flash= findViewById(R.id.iv_camera_flash);
        tv_flash=findViewById(R.id.tv_flash);

        if(clickListener != null){
            ll_input = findViewById(R.id.ll_input);
            ll_input.setVisibility(View.VISIBLE);
            ll_input.setOnClickListener(clickListener);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = DensityUtils.getRealHeight(getApplicationContext());//屏幕高

        RelativeLayout.LayoutParams rl=(RelativeLayout.LayoutParams) ll_resume.getLayoutParams();
        // Vertical anchor for the resume layout: one third of the screen height, plus half the
        // width, plus 30dp in pixels. On a 1080 x 2340 screen that is 780 + 540 + 30dp.
        int top = height / 3 + width / 2 + DensityUtils.dip2px(30);
        rl.setMargins(0,top,0,0);
        if(TextUtils.isEmpty(resumeStr)){
            ll_resume.setVisibility(View.GONE);
        }else{
            ll_resume.setVisibility(View.VISIBLE);
            bt_resume.setText(resumeStr);
        }


        // The same anchor positions the flashlight control 100dp above the resume layout.
        showFlash(top,isShowFlashFlag);

    }
    /**
     * When isShow is false, ll_flash keeps its layout visibility and gets no click listener.
     */
    protected final void showFlash(int top,boolean isShow) {
        if(isShow) {
            //闪光灯设置
            int flashTop = top - DensityUtils.dip2px(100);
            RelativeLayout.LayoutParams flashLayoutParams = (RelativeLayout.LayoutParams) ll_flash.getLayoutParams();
            flashLayoutParams.setMargins(0, flashTop, 0, 0);
            ll_flash.setVisibility(View.VISIBLE);
            ll_flash.setOnClickListener((View view) -> {
                try {
                    String flashState=getFlashStatus();
                    LogUtil.i("闪光灯 flashStatus ="+flashState);
                    // The toggle is based on the camera's current mode. OFF turns the torch on; ON
                    // switches it off. Any other value, including TORCH and the null returned when
                    // there is no camera, also switches it off and resets the label to white.
                    if (TextUtils.equals(flashState,Camera.Parameters.FLASH_MODE_OFF)){
                        openCameraLight();
                        iv_camera_flash.setImageResource(R.drawable.platform_scancode_icon_camera_light_click);
                        tv_flash.setTextColor(getResources().getColor(R.color.platform_scancode_color_head_colors));
                    } else if (TextUtils.equals(flashState,Camera.Parameters.FLASH_MODE_ON)) {
                        iv_camera_flash.setImageResource(R.drawable.platform_scancode_icon_camera_light_normal);
                        closeCameraFlash();
                    }else{
                        closeCameraFlash();
                        iv_camera_flash.setImageResource(R.drawable.platform_scancode_icon_camera_light_normal);
                        tv_flash.setTextColor(getResources().getColor(R.color.platform_scancode_color_white));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the toggle, even when the toggle threw.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    /**
     * Returns null when there is no manager or camera, or when reading the parameters throws.
     */
    public String getFlashStatus() {
        try {
            if (CameraManager.get()==null||CameraManager.get().getCamera()==null){
                return null;
            }
            return CameraManager.get().getCamera().getParameters().getFlashMode();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 手电筒开关
     */
    public void openCameraLight() {
        try{
            if(CameraManager.get()==null){
                return;
            }
            if(CameraManager.get().getCamera()!=null){
                // Read-modify-write of the camera parameters, so settings other than the flash
                // mode are kept.
                Camera.Parameters parameter = CameraManager.get().getCamera().getParameters();
                // TORCH keeps the light on continuously. getFlashStatus later reports it as TORCH,
                // which the click handler's last branch treats as on.
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);// 开启
                CameraManager.get().getCamera().setParameters(parameter);
            }
        }catch (Exception e){
            showToast("打开闪光灯异常");
        }
    }
    /**
     * Failures are swallowed silently here, whereas openCameraLight shows a toast.
     */
    public void closeCameraFlash() {
        try{
            if(CameraManager.get()==null){
                return;
            }

            if(CameraManager.get().getCamera()!=null){
                Camera.Parameters parameter = CameraManager.get().getCamera().getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);// 关闭
                CameraManager.get().getCamera().setParameters(parameter);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(forbidScan){//禁止扫码
            return;
        }
        // First resume only: the wait dialog shown here is dismissed at the end of initScan.
        if(vb_view==null){
            vb_view = findViewById(R.id.vbview);
            dialog =  ProgressHUD.show(this, "请稍后...", true, null);
            dialog.show();
        }
        // The preview stub is inflated, the scan started and autofocus opened 500 ms after resume.
        // The task reference lets onPause cancel it.
        viewfinderView.postDelayed(openScanTask = () -> {
            if(vb_view != null){
                // A ViewStub inflates only once, hence the guard; later runs reuse view and
                // surfaceHolder.
                if(view == null){
                    view=vb_view.inflate();
                    surfaceView = view.findViewById(R.id.preview_view);
                    surfaceHolder = surfaceView.getHolder();
                }

                initScan();

                CameraManager.get().openAutoFocus();
            }else{
                LogUtil.e("scan", "vb_view ==  null");
            }
        }, 500);
        // Restarts the clock that handleDecode uses for its 20-second overtime check.
        startTime=System.currentTimeMillis();
    }

    public void initScan() {
        viewfinderView.setVisibility(View.VISIBLE);
        titleBarView.setVisibility(View.VISIBLE);

        // surfaceHolder 是用 getHolder 方法得到的，
        // 代表 “摄像头预览界面”对界面的一些控制类
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
            LogUtil.i("initScan","initCamera");
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.给 surfaceHolder 加上回调方法，当界面创建好了加载图片
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            LogUtil.i("initScan","hasSurface = false ");
        }
        // These are read only when initCamera builds a handler. The reset therefore affects a
        // handler built later via surfaceCreated, not one already built above when hasSurface is
        // true.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        if (audioService == null) {
            audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        // Silent or vibrate ringer modes turn the beep off for this session; vibration is still
        // enabled just below.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

        // The dialog is dismissed only while the activity is not finishing.
        if (!isFinishing()) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (forbidScan) {//禁止扫码
            return;
        }
        // Cancels the delayed open if it has not run yet; it has no effect once the open has run.
        viewfinderView.removeCallbacks(openScanTask);
        CameraManager.get().closeAutoFocus();
        stop();
    }

    /**
     * The handler is quit before the camera driver is closed. Nulling it makes initCamera build a
     * fresh handler on the next open.
     */
    private void stop(){
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // inactivityTimer is never created in this class, so a subclass must assign it.
        // handleDecode and beginNextScan call it without a null check.
        if(inactivityTimer!=null){
            inactivityTimer.shutdown();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * A valid barcode has been found
     *
     * @param obj
     *            result
     * @param barcode
     *            barcode image
     * */
    private long startTime;
    /**
     * Always beeps and vibrates first, then branches on whether the decoded text is empty.
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();

        Stringresult = obj.getText();
        // An empty result shows a toast, calls the decodeFailed hook and reports scan_fail.
        // onHandleDecode is not called and startTime is not reset.
        if (TextUtils.isEmpty(Stringresult)) {
            showToast("扫描失败");
            decodeFailed();
            trackStatusElement("scan_fail","/order/takeDelivery",
                    "扫码 - 二维码/条形码 - 失败","elementStatus");
        } else {
            // Measured from the last resume or the last successful scan. With a resume at 0 ms, a
            // decode at 25 000 ms reports scan_overtime and one at 12 000 ms reports scan_success.
            // onHandleDecode runs in both cases.
            if(System.currentTimeMillis()-startTime>20000){
                trackStatusElement("scan_overtime","/order/takeDelivery",
                        "扫码 - 二维码/条形码 - 20s超时","elementStatus");
            }else{
                trackStatusElement("scan_success","/order/takeDelivery",
                        "扫码 - 二维码/条形码 - 成功","elementStatus");
            }
            onHandleDecode();
            startTime=System.currentTimeMillis();
        }
    }

    public abstract void onHandleDecode();
    /**
     * This class always passes "elementStatus" as the fourth argument.
     */
    public abstract void trackStatusElement(String status,String trackUrl,String trackText,String isSuccess);
    /**
     * Default does nothing; override to react to empty results.
     */
    public void decodeFailed() {
        //解码失败执行的内容
    }

    public String getTrackUrl() {
        //扫码的埋点Url
        return "";
    }

    public String getTrackPrefixName() {
        //扫码的埋点前缀
        return "";
    }

    /**
     * Re-arms the inactivity timer, then asks the handler to restart the preview after 1000 ms.
     */
    public void beginNextScan() {
        LogUtil.i("准备下一次扫码");
        inactivityTimer.onActivity();
        restartPreviewAfterDelay(1000); // 下一次扫码启动延时1000ms
    }

    /**
     * Without a handler, for example before the camera opened or after onPause, nothing is sent
     * and scanning does not restart.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    /**
     * If opening the camera throws an IOException or RuntimeException, the method returns without
     * a handler, so no decoding starts and no message is shown. An existing handler is kept.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);// 摄像头打开
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // The guard stops a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next initScan registers the callback and waits for a new surface.
        hasSurface = false;
    }


    /**
     * The player is created once per activity, playing the raw beep on the music stream at
     * BEEP_VOLUME. After an IOException it stays null, so later beeps are skipped.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // 在音乐流上播放提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = mediaPlayer -> mediaPlayer.seekTo(0);

    /**
     * 播放声音及震动
     */
    private void playBeepSoundAndVibrate() {
        // Any exception from sound or vibration, including a missing vibrator service, is caught
        // and only printed.
        try {
            if (playBeep && mediaPlayer != null) {
                mediaPlayer.start();// 播放声音，
            }
            if (vibrate) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(VIBRATE_DURATION);// 震动提示，
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press finishes with the transparent exit; the event is still passed to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A grant only logs; cancelling the request finishes the activity.
     */
    public void requestCameraPermission() {
        // 请求相机权限
        PermissionRequestHelper.requestCamera(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                LogUtil.e("onHasPermission 已经相机授权");
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finishTransparent();
            }
        });
    }


    /**
     * 权限授权回调后 相关逻辑进行后续操作
     *
     * @param requestCode  权限请求码
     * @param permissions  权限 数组
     * @param grantResults 结果 数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                LogUtil.e("permissionsAllowed= " + permissions);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissions) {
                LogUtil.e("permissionDenied= " + permissions);
                // Only a camera denial shows the toast and finishes; denials for other request
                // codes are just logged.
                if (requestCode == PermissionRequestHelper.REQUEST_CODE_CAMERA) {
                    showToast("相机权限未开启，不能使用此功能");
                    finishTransparent();
                }
            }
        });
    }


    /**
     * 显示toast
     * @param text
     */
    public void showToast(String text) {
        // Empty text is skipped, and so is any toast while the activity is finishing.
        if (!TextUtils.isEmpty(text) && !isFinishing()) {
            ToastUtil.getInstance().showShort(this, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 关闭activity-透明动画
     */
    public void finishTransparent() {
        // Both finish variants call finish() first and differ only in which CustomUtils helper
        // receives the activity afterwards.
        finish();
        CustomUtils.finishTransparent(this);
    }

    /**
     * 关闭activity-透明动画
     */
    public void finishWithAlphaTransparent() {
        finish();
        CustomUtils.alphaFinishTransparent(this);
    }
}
