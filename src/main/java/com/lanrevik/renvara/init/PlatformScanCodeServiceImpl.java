/*
 * Implements the scan-code platform's service hooks. Tracking calls are routed to SensorBuryData,
 * and image uploads go through NewUploadManager. Status events pass straight through. Scan-display
 * events are packed into JSON and sent through track as "showElement". Upload results come back
 * through a boolean-and-URL callback.
 */
package com.lanrevik.renvara.init;

import android.content.Context;

import com.lanrevik.renvara.upload.NewUploadManager;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.platform.scancode.proscan.listener.IProScanUploadImageCallback;
import com.dortemex.android.platform.scancode.service.IPlatformScanCodeService;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformScanCodeServiceImpl implements IPlatformScanCodeService {
    @Override
    public void trackStatusElement(String elementId,
                                   String pageUrl,
                                   String elementContent,
                                   String elementType) {
        SensorBuryData.trackStatusElement(elementId, pageUrl, elementContent, elementType);
    }

    @Override
    public void trackScanShowElement(String url,
                                     String elementId,
                                     long duration,
                                     String scanType) {
        // If any put throws, the whole event is dropped rather than tracked partly filled.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("url", url);
            jsonObj.put("elementId", elementId);
            jsonObj.put("duration", duration);
            jsonObj.put("scanType", scanType);
            track("showElement", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     *
     * @param context      当前上下文
     * @param localPath    本地图片路径
     * @param callBack     上传回调
     */
    @Override
    public void uploadImg(Context context, String localPath, final IProScanUploadImageCallback callBack) {
        // When CheckNull flags localPath, the call fails at once with (false, "") and no upload
        // starts; a null callback is tolerated here and in both result handlers below.
        if (CheckNull.checkNull(localPath)) {
            if (callBack != null) {
                callBack.callback(false, "");
            }
            return;
        }
        // The upload directory is today's date as eight digits in the default time zone; a new
        // formatter is made on each call, so no SimpleDateFormat is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String fileDir = dateFormat.format(new Date());
        NewUploadManager.getInstance().uploadImageWithPath(localPath, fileDir, new NewUploadManager.ValraLioUploadListener() {
            @Override
            public void onProgress(long currentSize, long totalSize) {}

            @Override
            public void onSuccess(UploadResultResponse response) {
                // A null response returns without calling back at all, and a blank URL is reported
                // as a failure.
                if (callBack == null || response == null) return;
                String url = response.getUrl();
                if (CheckNull.checkNotNull(url)) {
                    callBack.callback(true, url);
                } else {
                    callBack.callback(false, "");
                }
            }

            @Override
            public void onError(String errorDesc) {
                if (callBack != null) {
                    callBack.callback(false, "");
                }
            }
        });
    }

    /**
     * 埋点事件方法
     *
     * @param jsonObj   事件的属性
     */
    @Override
    public void track(String eventName, JSONObject jsonObj) {
        // Every event funnels through here, including those built by trackScanShowElement.
        SensorBuryData.track(eventName, jsonObj);
    }

    @Override
    public String getScanProSdkVision() {
        // Returns a fixed SDK version string rather than one read from build settings.
        return "1.0.2";
    }
}
