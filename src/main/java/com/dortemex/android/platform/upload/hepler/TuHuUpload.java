/*
 * Static entry point for uploading files through the Upload pipeline. init stores an application
 * Context, API version and channel in static fields that the getters expose. The public
 * startNotRefreshToken overloads fill in defaults for anything omitted: a null business type, an
 * empty directory and keeping the file. They all funnel into two full versions that wrap the
 * caller's TuHuUploadListener in an UploadListener. From there the path goes through a private
 * single-file start, which wraps it in a one-element list, to a list-based start that builds an
 * UploadConfig and runs Upload. When Upload finishes, the adapter reports success or failure, may
 * send a tracking event and may delete the local file.
 */
package com.dortemex.android.platform.upload.hepler;

import android.content.Context;

import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.upload.DefaultUploadNetWorkImpl;
import com.dortemex.android.platform.upload.Upload;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.listener.SingleUploadProgressListener;
import com.dortemex.android.platform.upload.listener.UploadListener;
import com.dortemex.android.platform.upload.model.UploadCustomModel;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.service.IUploadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TuHuUpload {


    /**
     * Stores the application Context rather than the one passed in, so a static field does not
     * keep an Activity alive.
     */
    private static Context mContext;
    private static String mAPIVersion;
    private static String mChannel;

    /**
     * A null context leaves any earlier stored Context in place, while apiVersion and channel are
     * always overwritten, even with null.
     */
    public static void init(Context context, String apiVersion, String channel) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        TuHuUpload.mAPIVersion = apiVersion;
        TuHuUpload.mChannel = channel;
    }


    /**
     * Returns null until init has been called with a non-null context.
     */
    public static Context getContext() {
        return mContext;
    }

    public static String getAPIVersion() {
        return mAPIVersion;
    }

    public static String getChannel() {
        return mChannel;
    }

    /**
     * 暂时不暴露给外部 同时上传多张
     */
    private static void start(List<String> imagePathList,
                              UploadListener uploadListener,
                              UploadConfig.Type type,
                              UploadConfig.UploadBizType uploadBizType) {
        // Multi-file shortcut with no per-file progress listener, token refresh on and an empty
        // custom directory.
        start(imagePathList, null, uploadListener, type, true, uploadBizType, "");
    }

    /**
     * 根据参数构建上传配置并开始上传
     *
     * @param imagePathList        文件地址
     * @param singleUploadListener 单个文件上传进度回调
     * @param uploadListener       上传结果回调
     * @param type                 文件类型
     * @param refreshToken         是否刷新token
     * @param uploadBizType        业务类型
     * @param customDirPath        自定义路径
     */
    private static void start(List<String> imagePathList,
                              SingleUploadProgressListener singleUploadListener,
                              UploadListener uploadListener,
                              UploadConfig.Type type,
                              boolean refreshToken,
                              UploadConfig.UploadBizType uploadBizType,
                              String customDirPath) {
        // 判断集合是否为空
        if (CheckNull.checkNull(imagePathList)) {
            // When CheckNull.checkNull rejects the list, only a log line is written and
            // uploadListener gets no callback, so a caller waiting for finish never hears back.
            LogUtil.i("上传的文件地址为空");
            return;
        }
        // Both endpoints come from the IUploadService registered with THServiceManager and are
        // fetched again for each upload.
        String mResultUrl = THServiceManager.get(IUploadService.class).getResultUrl();
        String mAuthorizationUrl = THServiceManager.get(IUploadService.class).getAuthorizationUrl();
        // The network layer is always DefaultUploadNetWorkImpl; refreshToken arrives as false from
        // every public startNotRefreshToken path and as true only from the private adapters.
        UploadConfig uploadConfig = new UploadConfig.Buile()
                .setResultUrl(mResultUrl)
                .setAuthorizationUrl(mAuthorizationUrl)
                .setImagePathList(imagePathList)
                .setUploadListener(uploadListener)
                .setUploadNetWork(DefaultUploadNetWorkImpl.class)
                .setSingleUploadListener(singleUploadListener)
                .setType(type)
                .uploadBizType(uploadBizType)
                .setCustomDirPath(customDirPath)
                .setRefreshToken(refreshToken)
                .build();
        // The upload runs with this config, and progress and the final result come back through
        // uploadListener.
        new Upload(uploadConfig).startUpload();
    }

    /**
     * 根据参数构建上传配置并开始上传
     *
     * @param imagePathList        文件地址
     * @param singleUploadListener 单个文件上传进度回调
     * @param uploadListener       上传结果回调
     * @param type                 文件类型
     * @param refreshToken         是否刷新token
     * @param uploadBizType        业务类型
     * @param customDirPath        自定义路径
     * @param uploadCustomModel    自定义模型
     */
    private static void start(List<String> imagePathList,
                              SingleUploadProgressListener singleUploadListener,
                              UploadListener uploadListener,
                              UploadConfig.Type type,
                              boolean refreshToken,
                              UploadConfig.UploadBizType uploadBizType,
                              String customDirPath,
                              UploadCustomModel uploadCustomModel) {
        // 判断集合是否为空
        if (CheckNull.checkNull(imagePathList)) {
            LogUtil.i("上传的文件地址为空");
            return;
        }
        String mResultUrl = THServiceManager.get(IUploadService.class).getResultUrl();
        String mAuthorizationUrl = THServiceManager.get(IUploadService.class).getAuthorizationUrl();
        // Custom URLs replace the service defaults one at a time; for example, a model that only
        // sets getReportUploadResult changes the result URL and keeps the service's authorization
        // URL.
        if (uploadCustomModel != null) {
            String reportUploadResult = uploadCustomModel.getReportUploadResult();
            if (CheckNull.checkNotNull(reportUploadResult)) {
                mResultUrl = reportUploadResult;
            }
            String uploadResultUrl = uploadCustomModel.getUploadAuthorizationUrl();
            if (CheckNull.checkNotNull(uploadResultUrl)) {
                mAuthorizationUrl = uploadResultUrl;
            }
        }

        // Built like the seven-argument version, except that the model is also stored in the
        // config.
        UploadConfig uploadConfig = new UploadConfig.Buile()
                .setResultUrl(mResultUrl)
                .setAuthorizationUrl(mAuthorizationUrl)
                .setImagePathList(imagePathList)
                .setUploadListener(uploadListener)
                .setUploadNetWork(DefaultUploadNetWorkImpl.class)
                .setSingleUploadListener(singleUploadListener)
                .setType(type)
                .uploadBizType(uploadBizType)
                .setCustomDirPath(customDirPath)
                .setRefreshToken(refreshToken)
                .setUploadCustomModel(uploadCustomModel)
                .build();
        new Upload(uploadConfig).startUpload();
    }


    /**
     * 单个文件上传
     *
     * @param filePathPath         文件地址
     * @param singleUploadListener 单个文件上传进度回调
     * @param uploadListener       上传结果回调
     * @param type                 文件类型
     * @param refreshToken         是否刷新token
     * @param uploadBizType        业务类型
     * @param customDirPath        自定义路径
     */

    private static void start(String filePathPath,
                              SingleUploadProgressListener singleUploadListener,
                              UploadListener uploadListener,
                              UploadConfig.Type type,
                              boolean refreshToken,
                              UploadConfig.UploadBizType uploadBizType,
                              String customDirPath) {
        // The single path becomes a one-element list so that one method builds every config; the
        // same string is later the key the adapters use to read its result from resultMap.
        List<String> imagePathList = new ArrayList<>(1);
        imagePathList.add(filePathPath);
        start(imagePathList, singleUploadListener, uploadListener, type, refreshToken, uploadBizType, customDirPath);
    }

    /**
     * 单个文件上传
     *
     * @param filePathPath         文件地址
     * @param singleUploadListener 单个文件上传进度回调
     * @param uploadListener       上传结果回调
     * @param type                 文件类型
     * @param refreshToken         是否刷新token
     * @param uploadBizType        业务类型
     * @param customDirPath        自定义路径
     */
    private static void start(String filePathPath,
                              SingleUploadProgressListener singleUploadListener,
                              UploadListener uploadListener,
                              UploadConfig.Type type,
                              boolean refreshToken,
                              UploadConfig.UploadBizType uploadBizType,
                              String customDirPath,
                              UploadCustomModel uploadCustomModel) {
        List<String> imagePathList = new ArrayList<>(1);
        imagePathList.add(filePathPath);
        start(imagePathList, singleUploadListener, uploadListener, type, refreshToken, uploadBizType, customDirPath, uploadCustomModel);
    }

    /**
     * 暂时不暴露给外部
     */
    private static void start(String filePathPath,
                              UploadListener uploadListener,
                              UploadConfig.Type type,
                              boolean refreshToken,
                              UploadConfig.UploadBizType uploadBizType,
                              String customDirPath) {
        // Passes a null per-file progress listener; overall progress still arrives through
        // uploadListener.progress.
        start(filePathPath, null, uploadListener, type, refreshToken, uploadBizType, customDirPath);
    }

    /**
     * 暂时不暴露给外部
     */
    private static void start(String filePathPath,
                              UploadListener uploadListener,
                              UploadConfig.Type type,
                              boolean refreshToken,
                              UploadConfig.UploadBizType uploadBizType,
                              String customDirPath,
                              UploadCustomModel uploadCustomModel) {
        // Same as the overload above, but the custom model travels on to the list-based start.
        start(filePathPath, null, uploadListener, type, refreshToken, uploadBizType, customDirPath, uploadCustomModel);
    }

    /**
     * 暂时不暴露给外部
     */
    private static void start(final String filePathPath,
                              final TuHuUploadListener listener,
                              final UploadConfig.Type type,
                              UploadConfig.UploadBizType uploadBizType) {
        // Adapter with token refresh on and an empty directory; unlike the public adapters, it
        // reports only failure tracking and never deletes the file.
        start(filePathPath, new UploadListener() {
            @Override
            public void progress(long progress, long max) {
                listener.Progress(progress, max);
            }

            @Override
            public void finish(Map<String, Object> resultMap, List<String> successImagePathList, List<String> failedImagePathList) {
                try {
                    // Success means the success list passed CheckNull.checkNotNull; the result is
                    // then read from resultMap under the exact path string that was passed in.
                    if (CheckNull.checkNotNull(successImagePathList)) {
                        listener.success((UploadResultResponse) resultMap.get(filePathPath));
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
        }, type, true, uploadBizType, "");
    }

    /**
     * 不包含业务类型
     *
     * @param keepOriginalResource 是否保留本地文件
     */
    public static void startNotRefreshToken(String filePath,
                                            TuHuUploadListener listener,
                                            UploadConfig.Type type,
                                            boolean keepOriginalResource) {
        // Passes a null business type and an empty directory, and forwards the caller's
        // keepOriginalResource choice.
        startNotRefreshToken(filePath, listener, type, null, "", keepOriginalResource);
    }

    /**
     * 不包含业务类型
     *
     * @param customDirPath 自定义路径
     */
    public static void startNotRefreshToken(String filePathPath, TuHuUploadListener listener, UploadConfig.Type type, String customDirPath) {
        // A null business type, the given directory, and the local file is kept.
        startNotRefreshToken(filePathPath, listener, type, null, customDirPath, true);
    }

    /**
     * A null business type and an empty directory, and the local file is kept.
     */
    public static void startNotRefreshToken(String filePathPath, TuHuUploadListener listener, UploadConfig.Type type) {
        startNotRefreshToken(filePathPath, listener, type, null, "", true);
    }


    /**
     * 包含业务类型
     */
    public static void startNotRefreshToken(String filePathPath,
                                            TuHuUploadListener listener,
                                            UploadConfig.Type type,
                                            UploadConfig.UploadBizType uploadBizType,
                                            String customDirPath) {
        // Keeps the local file and forwards the business type and directory.
        startNotRefreshToken(filePathPath, listener, type, uploadBizType, customDirPath, true);
    }

    /**
     * 包含业务类型
     */
    public static void startNotRefreshToken(String filePathPath,
                                            TuHuUploadListener listener,
                                            UploadConfig.Type type,
                                            UploadConfig.UploadBizType uploadBizType) {
        // Keeps the local file and uses an empty directory.
        startNotRefreshToken(filePathPath, listener, type, uploadBizType, "", true);
    }

    /**
     * 包含业务类型
     *
     * @param keepOriginalResource 是否保留本地文件
     */
    public static void startNotRefreshToken(String filePathPath,
                                            TuHuUploadListener listener,
                                            UploadConfig.Type type,
                                            UploadConfig.UploadBizType uploadBizType,
                                            boolean keepOriginalResource) {
        // Uses an empty directory and forwards keepOriginalResource.
        startNotRefreshToken(filePathPath, listener, type, uploadBizType, "", keepOriginalResource);
    }

    /**
     * 包含业务类型
     *
     * @param uploadCustomModel 上传自定义模型
     */
    public static void startNotRefreshToken(String filePathPath,
                                            TuHuUploadListener listener,
                                            UploadConfig.Type type,
                                            UploadConfig.UploadBizType uploadBizType,
                                            UploadCustomModel uploadCustomModel) {
        // Routes to the version that can override endpoints through the model, keeping the file
        // and using an empty directory.
        startNotRefreshToken(filePathPath, listener, type, uploadBizType, "", true, uploadCustomModel);
    }

    /**
     * 包含业务类型
     *
     * @param keepOriginalResource 是否保留本地文件
     */
    public static void startNotRefreshToken(final String filePathPath,
                                            final TuHuUploadListener listener,
                                            final UploadConfig.Type type,
                                            UploadConfig.UploadBizType uploadBizType,
                                            String customDirPath,
                                            final boolean keepOriginalResource) {
        // Token refresh is passed as false and no per-file progress listener is set; overall
        // progress is forwarded to the caller unchanged.
        start(filePathPath, new UploadListener() {
            @Override
            public void progress(long progress, long max) {
                listener.Progress(progress, max);
            }

            @Override
            public void finish(Map<String, Object> resultMap, List<String> succes, List<String> failed) {
                try {
                    if (CheckNull.checkNotNull(succes)) {
                        listener.success((UploadResultResponse) resultMap.get(filePathPath));
                        // Tracking runs after listener.success, so if the caller's callback
                        // throws, this is skipped and the catch reports failed plus failure
                        // tracking instead.
                        successTrack(type);
                    } else {
                        listener.failed("上传失败");
                        failedTrack(type);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                    listener.failed(e.getMessage());
                    failedTrack(type);
                } finally {
                    // The finally block runs after either outcome, so with keepOriginalResource
                    // false the local file is deleted on the thread pool whether or not the upload
                    // succeeded, and only after the listener has been called.
                    if (!keepOriginalResource) {
                        ThreadPoolManager.getInstance().execute(() -> FileUtils.deleteFile(filePathPath));
                    }
                }
            }
        }, type, false, uploadBizType, customDirPath);
    }

    /**
     * 不刷新token的上传方法
     * @param filePathPath 上传文件地址
     * @param listener 上传状态监听
     * @param type 上传类型
     * @param uploadBizType 上传业务类型
     * @param customDirPath 自定义上传路径
     * @param keepOriginalResource 是否保留文件原本
     * @param uploadCustomModel 上传自定义调用地址
     *
     */
    public static void startNotRefreshToken(final String filePathPath,
                                            final TuHuUploadListener listener,
                                            final UploadConfig.Type type,
                                            UploadConfig.UploadBizType uploadBizType,
                                            String customDirPath,
                                            final boolean keepOriginalResource,
                                            UploadCustomModel uploadCustomModel) {
        // Same adapter as above, but the UploadCustomModel reaches the list-based start, where it
        // may replace the result and authorization URLs.
        start(filePathPath, new UploadListener() {
            @Override
            public void progress(long progress, long max) {
                listener.Progress(progress, max);
            }

            @Override
            public void finish(Map<String, Object> resultMap, List<String> succes, List<String> failed) {
                try {
                    if (CheckNull.checkNotNull(succes)) {
                        listener.success((UploadResultResponse) resultMap.get(filePathPath));
                        successTrack(type);
                    } else {
                        listener.failed("上传失败");
                        failedTrack(type);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                    listener.failed(e.getMessage());
                    failedTrack(type);
                } finally {
                    if (!keepOriginalResource) {
                        ThreadPoolManager.getInstance().execute(() -> FileUtils.deleteFile(filePathPath));
                    }
                }
            }
        }, type, false, uploadBizType, customDirPath, uploadCustomModel);
    }


    /**
     * Progress gets the values from UploadListener.progress unchanged, and success or failed is
     * called from the adapter's finish handler.
     */
    public interface TuHuUploadListener {
        void Progress(long progress, long max);

        void success(UploadResultResponse result);

        void failed(String error);

    }


    /**
     * Only VIDEO and IMG send an event and other types send nothing; type must be non-null because
     * equals is called on it.
     */
    private static void successTrack(UploadConfig.Type type) {
        if (type.equals(UploadConfig.Type.VIDEO)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "视频 - 上传成功", "clickElement");
        } else if (type.equals(UploadConfig.Type.IMG)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "图片 - 上传成功", "clickElement");
        }
    }

    /**
     * Mirrors successTrack with failure labels, and is also reached from catch blocks, so a null
     * type would throw from inside the error handling.
     */
    private static void failedTrack(UploadConfig.Type type) {
        if (type.equals(UploadConfig.Type.VIDEO)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "视频 - 上传失败", "clickElement");
        } else if (type.equals(UploadConfig.Type.IMG)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "图片 - 上传失败", "clickElement");
        }
    }
}
