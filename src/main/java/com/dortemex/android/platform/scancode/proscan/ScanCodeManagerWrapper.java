/*
 * Holds one process-wide bridge to the scan-code SDK. initSDK sets up the SDK manager and sends
 * its non-debug logs and performance data to the platform service. startSmartScan turns a
 * SmartScanConfig into the SDK's UI, camera and scan settings, forwards each outcome to the
 * caller's callback, then tracks start, end, cancel or timeout events timed from the config's
 * start stamp. On a timeout the last camera frame, if there is one, is saved, compressed and
 * uploaded in the background before the event is sent. startSmartScan and getLastScannedImage use
 * the manager, so initSDK must have succeeded before they are called.
 */
package com.dortemex.android.platform.scancode.proscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.dt.crash.CustomLogInfo;
import com.dortemex.android.lib.dt.crash.ThCrash;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.scancode.service.IPlatformScanCodeService;
import com.dortemex.scancode.ScanCodeManager;
import com.dortemex.scancode.callback.ScanCodeCallback;
import com.dortemex.scancode.config.AlgorithmConfig;
import com.dortemex.scancode.config.CameraConfig;
import com.dortemex.scancode.config.ScanCodeAlgorithm;
import com.dortemex.scancode.config.ScanCodeConfig;
import com.dortemex.scancode.config.ScanCodeResolution;
import com.dortemex.scancode.config.ScanCodeScene;
import com.dortemex.scancode.ui.config.ScanUIConfig;

import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK管理包装类
 */
public class ScanCodeManagerWrapper {
    private static final String TAG = "ScanCodeManagerWrapper";
    /**
     * Null until initSDK obtains it; every method that reads it depends on that.
     */
    private ScanCodeManager scanCodeManager;
    /**
     * volatile so the double-checked lock in getInstance cannot hand another thread a reference to
     * a half-built object.
     */
    private static volatile ScanCodeManagerWrapper instance;
    /**
     * Set only after every step of initSDK has run without throwing, so a failed attempt leaves it
     * false and the next call tries again.
     */
    private boolean isInitialized = false;
    
    private ScanCodeManagerWrapper() {
    }
    
    /**
     * The unlocked check avoids taking the lock on every call; the check inside the lock stops two
     * threads that both saw null from creating two instances.
     */
    public static ScanCodeManagerWrapper getInstance() {
        if (instance == null) {
            synchronized (ScanCodeManagerWrapper.class) {
                if (instance == null) {
                    instance = new ScanCodeManagerWrapper();
                }
            }
        }
        return instance;
    }
    
    /**
     * 初始化SDK
     * @param context 应用上下文
     */
    public void initSDK(Context context) {
        // Repeated calls after a successful init do nothing.
        if (isInitialized) {
            return;
        }
        
        try {
            Log.d(TAG, "开始初始化SDK...");
            
            // 创建SDK管理器实例
            scanCodeManager = ScanCodeManager.Companion.getInstance();
            Log.d(TAG, "ScanCodeManager实例获取成功");
            
            // 创建默认配置
            ScanCodeConfig config = new ScanCodeConfig();
            Log.d(TAG, "配置创建成功");
            
            // 初始化SDK
            scanCodeManager.initialize(context, config);
            
            // 设置日志回调
            scanCodeManager.setLogCallback((level, tag, message, timestamp) -> {
                // DEBUG entries are dropped; every other level is sent as a scanCodeLog event that
                // carries only the message text, not the level, tag or timestamp.
                if (!TextUtils.equals(level,"DEBUG")){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("message",message);
                        IPlatformScanCodeService iPlatformScanCodeService = THServiceManager.get(IPlatformScanCodeService.class);
                        if (iPlatformScanCodeService != null){
                            iPlatformScanCodeService.track("scanCodeLog",jsonObject);
                        }
                    } catch (JSONException e) {}
                }
                // The callback is a Kotlin function type returning Unit, so the Java lambda has to
                // return Unit.INSTANCE.
                return Unit.INSTANCE;
            });
            // 设置性能监控回调
            scanCodeManager.setPerformanceCallback((performanceData)->{
                // Data that CheckNull rejects is not tracked; otherwise the payload is wrapped in
                // a JSONObject and sent as scanCodePerformance.
                if (CheckNull.checkNotNull(performanceData)) {
                    JSONObject jsonObject = new JSONObject(performanceData);
                    IPlatformScanCodeService iPlatformScanCodeService = THServiceManager.get(IPlatformScanCodeService.class);
                    if (iPlatformScanCodeService != null){
                        iPlatformScanCodeService.track("scanCodePerformance",jsonObject);
                    }
                }
            });

            Log.d(TAG, "SDK初始化成功");
            isInitialized = true;
            Log.d(TAG, "SDK初始化完成");
        } catch (Exception e) {
            Log.e(TAG, "SDK初始化失败(Exception): " + e.getMessage(), e);
        } catch (Error e) {
            Log.e(TAG, "SDK初始化失败(Error): " + e.getMessage(), e);
        }
    }
    
    /**
     * 启动智能扫码
     * @param context 上下文
     * @param config 扫码配置 (SmartScanConfig)
     * @param resultCallback 扫码结果回调
     */
    public void startSmartScan(Context context, SmartScanConfig config, final ScanCodeCallback resultCallback) {
        // 如果config为空，使用默认配置
        final SmartScanConfig finalConfig = (config == null) ? SmartScanConfig.createDefault() : config;
        if (config == null) {
            Log.e(TAG, "SmartScanConfig 不能为空，使用默认配置");
        }
        // Every tracked duration is the current time minus this stamp; for example, a stamp of 1
        // 000 ms and a success at 4 500 ms report a duration of 3 500 ms.
        long startTime =  finalConfig.getStartScanTime();
        long timeout = finalConfig.getTimeout();
        if (finalConfig.isAutoTrackSensorBury()){
            trackCustomShowElement("scanCodeStart",System.currentTimeMillis()-startTime,"","");

        }
        Log.d(TAG, "启动智能扫码，配置: " + finalConfig.toString());
        
        // 1. 创建UI配置 (ScanUIConfig)
        ScanUIConfig uiConfig = new ScanUIConfig(
            finalConfig.getTitle(),              // 标题
            finalConfig.isEnableVibration(),     // 振动反馈
            finalConfig.isEnableSound(),         // 声音反馈
            finalConfig.isShowFlashlightButton(), // 显示闪光灯按钮
            finalConfig.isShowAlbumButton(),     // 显示相册按钮
            finalConfig.isShowManualInputButton() // 显示手动输入按钮
        );

        // 2. 创建相机配置 (CameraConfig)
        CameraConfig cameraConfig = new CameraConfig(
            ScanCodeResolution.HD, // 扫描分辨率
            30,      // 目标帧率
            true,    // 启用自适应帧率
            false,   // 启用低光增强
            0.0f,    // 曝光补偿
            100      // 历史帧缓存大小
        );

        // 3. 创建扫码配置 (ScanCodeConfig)
        ScanCodeConfig scanCodeConfig = new ScanCodeConfig(
            uiConfig,                                                   // UI配置
            new AlgorithmConfig(), // 算法配置
            cameraConfig,                                               // 相机配置
            ScanCodeScene.NORMAL,                                       // 扫描场景
            ScanCodeAlgorithm.ML_KIT,                                   // 使用 ML Kit 算法
            finalConfig.getTimeout(),                                               // 超时时间(毫秒)
            25,     // 资源限制
            finalConfig.isEnableMultiCode(),                                        // 启用多码识别
            finalConfig.isAutoReturnMultiCode()                                     // 自动返回多码结果
        );
        
        // 创建ScanCodeCallback适配器，将结果回调集成到SDK回调中
        scanCodeManager.startSmartScan(context, scanCodeConfig, new ScanCodeCallback() {

            @Override
            public void onSuccess(String code, String type, List<String> codes) {
                Log.d(TAG, "扫码成功: code=" + code + ", type=" + type);
                if (resultCallback != null) {
                    // The caller's callback runs before any tracking, and a null caller callback
                    // only skips this step.
                    resultCallback.onSuccess(code, type, codes);
                }
                if (finalConfig.isAutoTrackSensorBury()){
                    trackCustomShowElement("scanCodeEnd",System.currentTimeMillis()-startTime,"","");
                }

            }
            
            @Override
            public void onFailure(int errorCode, String message) {
                Log.e(TAG, "扫码失败: errorCode=" + errorCode + ", message=" + message);
                if (resultCallback != null) {
                    resultCallback.onFailure(errorCode, message);
                }
                // Error code 1003 is the only failure handled as a timeout; other failures are
                // just passed on.
                if(errorCode == 1003){
                    // 超时处理
                    if (finalConfig.isAutoTrackSensorBury()){
                        // getInstance returns this same singleton; the SDK's last captured frame
                        // decides whether the timeout event carries an image.
                        Bitmap lastBit =  getInstance().getLastScannedImage();
                        if (lastBit != null) {
                            // Saving, compressing and uploading run on the shared thread pool, so
                            // onFailure returns without waiting for file or network work.
                            ThreadPoolManager.getInstance().execute(() -> {
                                // The file name is the current time in milliseconds, so each
                                // timeout gets a new .jpg.
                                String path = FileUtils.generatePath(context, "other", System.currentTimeMillis()+"", ".jpg");
                                BitmapUtil.saveBitmap(lastBit, path);
                                // Compression reads from and writes back to the same path.
                                PicCompressUtil.compress(path, path,(status, resultPicPath) -> {
                                    LogUtil.i("原图 = " + path);
                                    LogUtil.i("压缩后 = " + resultPicPath);
                                    IPlatformScanCodeService iPlatformScanCodeService =  THServiceManager.get(IPlatformScanCodeService.class);
                                    if (iPlatformScanCodeService != null){
                                        // The timeout event is sent only after the upload reports
                                        // back, with the upload's result path as imageUrl; its
                                        // duration is measured at that moment, so it includes the
                                        // save, compress and upload time.
                                        iPlatformScanCodeService.uploadImg(context, path,(status1, resultPicPath1) -> trackCustomShowElement("scanCodeTimeout",System.currentTimeMillis()-startTime,resultPicPath1,""));
                                    }
                                });
                            });
                        }else{
                            // Without a frame, the timeout event goes out at once with no image.
                            trackCustomShowElement("scanCodeTimeout",System.currentTimeMillis()-startTime,"","");
                        }
                    }
                    // The crash-report entry does not depend on event tracking and carries the
                    // configured timeout.
                    if (finalConfig.isAutoReportDt()){
                        reportCustomTimeOutDt(timeout);
                    }
                }

            }
            
            @Override
            public void onCancelled() {
                Log.d(TAG, "扫码取消");
                if (resultCallback != null) {
                    resultCallback.onCancelled();
                }
                if (finalConfig.isAutoTrackSensorBury()){
                    trackCustomShowElement("scanCodeUserCancel",System.currentTimeMillis()-startTime,"","");

                }
            }
        });
    }
    
    /**
     * 获取SDK管理器实例
     * @return ScanCodeManager实例
     */
    public ScanCodeManager getScanCodeManager() {
        return scanCodeManager;
    }
    
    /**
     * Reads the manager directly, so initSDK must have succeeded before this is called.
     */
    public Bitmap getLastScannedImage() {
        return scanCodeManager.getLastScannedImage();
    }
    /**
     * 检查SDK是否已初始化
     * @return 是否已初始化
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Builds a showElement payload with a fixed url and the duration, adding imageUrl, scanCode
     * and sdkVersion only when CheckNull accepts them; for example, a timeout with an uploaded
     * image sends url, duration, imageUrl and any sdkVersion. Any exception is printed and
     * swallowed, so tracking does not interrupt the scan flow.
     */
    private void trackCustomShowElement(String contentId,long duration, String imageUrl, String scanCode) {
        try {
            IPlatformScanCodeService iPlatformScanCodeService = THServiceManager.get(IPlatformScanCodeService.class);
            JSONObject custom = new JSONObject();
            custom.put("url", "/shop/barCodeScan");
            custom.put("duration", duration);
            if (CheckNull.checkNotNull(imageUrl)) {
                custom.put("imageUrl", imageUrl);
            }
            if (CheckNull.checkNotNull(scanCode)) {
                custom.put("scanCode", scanCode);
            }
            String sdkVision = null;
            // The service is looked up once and used both for the SDK version and for sending; if
            // none is registered, nothing is sent.
            if (iPlatformScanCodeService != null){
                sdkVision = iPlatformScanCodeService.getScanProSdkVision();
            }
            if (CheckNull.checkNotNull(sdkVision)){
                custom.put("sdkVersion",sdkVision);
            }
            if (iPlatformScanCodeService != null){
                iPlatformScanCodeService.track("showElement", custom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a scanTimeout custom entry through the crash-reporting library, with the configured
     * timeout in milliseconds as its only field; if the put throws, the report still goes out with
     * an empty object.
     */
    private void reportCustomTimeOutDt(long timeout){
        JSONObject custom = new JSONObject();
        try {
            custom.put("timeout", timeout);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        CustomLogInfo logInfo = new CustomLogInfo("scanTimeout","扫码超时",custom);
        ThCrash.reportException(logInfo);
    }
}
