/*
 * Runs one OCR pass on an image file passed in by a start command. onStartCommand stores the path
 * from the "recogImagePath" extra and binds RecogService on a new thread. When the connection
 * arrives, onServiceConnected checks the init status, loads the template and image, recognizes,
 * and posts one result String as a sticky EventBus event. It then stops the service, and onDestroy
 * unbinds. Imagepath is written before binding and read in the callback; recogBinder is set in the
 * callback and checked by onStartCommand and onDestroy.
 */
package com.kernal.smartvision.ocr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.kernal.smartvisionocr.RecogService;
import com.kernal.smartvisionocr.utils.Utills;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortemex.android.lib.util.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MyRecogService extends Service {
    // 用于识别的RecogService
    public RecogService.MyBinder recogBinder;
    // 状态码
    private int iTH_InitSmartVisionSDK = -1;
    // 识别结果的字符数
    private int[] nCharCount = new int[2];
    // 路径
    private String Imagepath;

    /*
     * 绑定RecogService
     * 实现与Service通信的接口
     */
    public ServiceConnection recogConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            recogConn = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This failure text is posted unchanged when the init status is non-zero, or when
            // recognition returns empty text with error code 0.
            String result = "识别失败";
            // 获取MyBinder对象
            recogBinder = (RecogService.MyBinder) service;

            // 获取识别服务的初始化状态,0表示成功
            iTH_InitSmartVisionSDK = recogBinder.getInitSmartVisionOcrSDK();


            // Any status other than 0 skips all binder calls and goes straight to posting the
            // failure text.
            if (iTH_InitSmartVisionSDK == 0) {

                // 添加识别模板文件
                recogBinder.AddTemplateFile();
                // 设置当前模板 车架识别模板SV_ID_VIN_MOBILE.tpl
                recogBinder.SetCurrentTemplate("SV_ID_VIN_MOBILE");
                // 载入图像文件
                recogBinder.LoadImageFile(Imagepath, 0);

                int errorCode = recogBinder.Recognize(Devcode.devcode,
                        "SV_ID_VIN_MOBILE");
                // The results are read even when errorCode is non-zero, so non-empty text wins
                // over an error code; GetResults also fills the two-element nCharCount.
                String vin = recogBinder.GetResults(nCharCount);
                if (vin!=null && !"".equals(vin)) {
                    // 保存识别图片
                    Imagepath = savePicture();
                    // Imagepath now holds the saved copy's path, but only the recognized text is
                    // posted.
                    result = vin;

                } else if (errorCode != 0) {
                    // With errorCode -5, the posted string is the failure text plus the error-code
                    // suffix ending in -5.
                    result += "，错误代码为:" + errorCode;
                }

            }
            // 注意当Ocr识别服务没有被成功绑定或绑定被解除，或iTH_InitSmartVisionSDK！=
            // 0时，不能调用ocr识别服务。
            EventBus.getDefault().postSticky(result);
            // stopSelf() without a start id stops the service even if later start requests have
            // arrived.
            MyRecogService.this.stopSelf();
        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // A sticky restart delivers no intent and so no image path to recognize.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The path must be set before binding, because the connection callback reads it; a start
        // after the connection only updates this field and triggers no recognition.
        Imagepath = intent.getStringExtra("recogImagePath");
        if (recogBinder == null) {
            Intent service = new Intent(this, RecogService.class);
            // 绑定RecogService
            new Thread(() -> bindService(service, recogConn, BIND_AUTO_CREATE)).start();
        }
        // If the system kills the service, this return value has it recreated with a null intent,
        // which the branch above handles.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can't be bound and works only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The service unbinds only after a connection has delivered a binder.
        if (recogBinder != null) {
            unbindService(recogConn);
        }
        super.onDestroy();
    }

    // 保存图片，返回保存路径
    public String savePicture() {
        // 要保存的文件路径
        StringBuilder saveimage = new StringBuilder();
        saveimage.append(FileUtils.getFolderBaseUrl(this));
        saveimage
                .append("/DCIM/Camera/");
        // 如果路径不存在则创建
        File saveimagepath = new File(saveimage.toString());
        if (!saveimagepath.exists()) {
            saveimagepath.mkdirs();
        }
        String Imgname = "smartVisition" + Utills.pictureName() + ".jpg";
        saveimage.append(Imgname);
        // The binder writes the image file itself; this is reached only after recognition returned
        // non-empty text.
        recogBinder.svSaveImageResLine(saveimage.toString());
        return saveimage.toString();
    }
}
