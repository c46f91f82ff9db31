/*
 * Starts a single image upload through ValralioUpload with token refresh off and the shoporder biz
 * type. It adapts the platform UploadListener callbacks to the caller's
 * TuHuUpload.TuHuUploadListener, then records the outcome as an upload tracking event through
 * IUploadService. The local file is never deleted here.
 */
package com.lanrevik.renvara.upload;

import com.valralio.base.upload.IUploadMethodPosterService;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.listener.UploadListener;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.service.IUploadService;

import java.util.List;
import java.util.Map;

/**
 * <div>description：海报上传</div>
 */
public class UploadMethodPosterServiceImpl implements IUploadMethodPosterService {

    /**
     * Progress is forwarded unchanged. finish picks success only when CheckNull.checkNotNull
     * accepts successPathList, and failPathList is never read.
     */
    @Override
    public void startNotRefreshToken(String path, TuHuUpload.TuHuUploadListener listener, String customDirPath) {
        // Fixed to IMG, so only image tracking events are sent from this class.
        UploadConfig.Type type = UploadConfig.Type.IMG;
        ValralioUpload.start(path, new UploadListener() {
            @Override
            public void progress(long progress, long total) {
                listener.Progress(progress, total);
            }

            @Override
            public void finish(Map<String, Object> map, List<String> successPathList, List<String> failPathList) {
                // If the cast of map.get(path) fails or listener.success itself throws, the catch
                // also calls listener.failed, so one upload can reach both callbacks.
                try {
                    if (CheckNull.checkNotNull(successPathList)) {
                        // A missing entry for path yields null, which is passed to success as is.
                        listener.success((UploadResultResponse) map.get(path));
                        successTrack(type);
                    } else {
                        listener.failed("上传失败");
                        failedTrack(type);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                    listener.failed(e.getMessage());
                    failedTrack(type);
                }
            }
        }, UploadConfig.Type.IMG, false, UploadConfig.UploadBizType.shoporder, customDirPath);
    }

    /**
     * This is a copy of the tracking in ValralioUpload, because those helpers are private there.
     * Event names must be kept in step with that class.
     */
    private static void successTrack(UploadConfig.Type type) {
        // Any type other than VIDEO or IMG sends no event, and a null type throws from equals.
        if (type.equals(UploadConfig.Type.VIDEO)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "视频 - 上传成功", "clickElement");
        } else if (type.equals(UploadConfig.Type.IMG)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "图片 - 上传成功", "clickElement");
        }
    }

    private static void failedTrack(UploadConfig.Type type) {
        if (type.equals(UploadConfig.Type.VIDEO)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "视频 - 上传失败", "clickElement");
        } else if (type.equals(UploadConfig.Type.IMG)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "图片 - 上传失败", "clickElement");
        }
    }

}
