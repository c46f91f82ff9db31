/*
 * Builds and starts uploads through the platform Upload class, and keeps a process-wide context,
 * API version and channel set by init. Many start and startNotRefreshToken overloads funnel into
 * two list-based start methods. Those read the result and authorization URLs from IUploadService,
 * let an UploadCustomModel override them, and build an UploadConfig that uses
 * ValralioUploadNetWorkImpl for networking. Single-path overloads wrap the path in a one-element
 * list. The TuHuUpload.TuHuUploadListener variants wrap the caller's listener: they forward
 * progress, decide the outcome from the success path list, send tracking events and may delete the
 * source file.
 */
package com.lanrevik.renvara.upload;

import android.content.Context;

import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.upload.Upload;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.listener.SingleUploadProgressListener;
import com.dortemex.android.platform.upload.listener.UploadListener;
import com.dortemex.android.platform.upload.model.UploadCustomModel;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.service.IUploadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <div>description：上传图片<div>
 */
public class ValralioUpload {
    /**
     * Holds the application context set by init. It stays null until init receives a non-null
     * context, and a later null argument leaves it unchanged.
     */
    private static Context mContext;
    /**
     * This and mChannel are overwritten on every init call, even with null, unlike mContext.
     */
    private static String mAPIVersion;
    private static String mChannel;

    /**
     * 初始化
     */
    public static void init(Context context, String apiVersion, String channel) {
        // Keeping only the application context stops a static field from holding on to an Activity
        // passed by a caller.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mAPIVersion = apiVersion;
        mChannel = channel;
    }


    /**
     * Returns null until init has run with a non-null context.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns null before init, or whatever the last init call passed.
     */
    public static String getAPIVersion() {
        return mAPIVersion;
    }

    public static String getChannel() {
        return mChannel;
    }

    /**
     * 上传图片列表
     *
     * @param pathList       文件路径
     * @param uploadListener 监听接口
     */
    private static void start(List<String> pathList,
                              final UploadListener uploadListener,
                              final UploadConfig.Type type,
                              final UploadConfig.UploadBizType uploadBizType) {
        // Uploads with no per-file listener, token refresh on and an empty custom directory path.
        start(pathList, null, uploadListener, type, true, uploadBizType, "");
    }

    /**
     * 上传图片列表
     *
     * @param pathList       文件路径
     * @param singListener   单个图片回调
     * @param uploadListener 监听接口
     * @param type           图片还是视频
     */
    private static void start(List<String> pathList,
                              SingleUploadProgressListener singListener,
                              final UploadListener uploadListener,
                              final UploadConfig.Type type,
                              boolean isReFreshToken,
                              final UploadConfig.UploadBizType uploadBizType,
                              final String customDirPath) {
        //检验是否有上传的文件列表
        if (CheckNull.checkNull(pathList)) {
            // When CheckNull.checkNull flags the list, the call ends after logging. No
            // UploadConfig is built and neither listener is invoked, so the caller gets no
            // callback at all.
            LogUtil.i("上传的文件地址为空");
            return;
        }

        // Both URLs are fetched from the IUploadService registered with THServiceManager on every
        // call rather than cached, so each upload uses whatever the service returns at that
        // moment.
        String resultUrl = THServiceManager.get(IUploadService.class).getResultUrl();
        String authorizationUrl = THServiceManager.get(IUploadService.class).getAuthorizationUrl();
        //初始化配置(服务器的上传结果Url、授权Url、文件列表等)
        UploadConfig resultConfig = new UploadConfig.Buile()
                .setResultUrl(resultUrl)
                .setAuthorizationUrl(authorizationUrl)
                .setImagePathList(pathList)
                .setUploadListener(uploadListener)
                .setUploadNetWork(ValralioUploadNetWorkImpl.class)
                .setSingleUploadListener(singListener)
                .setType(type)
                .uploadBizType(uploadBizType)
                .setCustomDirPath(customDirPath)
                .setRefreshToken(isReFreshToken)
                .build();
        //开始上传
        new Upload(resultConfig).startUpload();
    }

    /**
     * 上传图片列表
     *
     * @param pathList          文件路径
     * @param singListener      单个图片回调
     * @param uploadListener    监听接口
     * @param type              图片还是视频
     * @param uploadCustomModel 客户上传自定义 model，支持客户自己定义域名和应用场景
     */
    private static void start(List<String> pathList,
                              SingleUploadProgressListener singListener,
                              final UploadListener uploadListener,
                              final UploadConfig.Type type,
                              boolean isReFreshToken,
                              final UploadConfig.UploadBizType uploadBizType,
                              final String customDirPath,
                              UploadCustomModel uploadCustomModel) {
        //检验是否有上传的文件列表
        if (CheckNull.checkNull(pathList)) {
            // Same early return as the overload without a custom model: no callback reaches either
            // listener.
            LogUtil.i("上传的文件地址为空");
            return;
        }

        String resultUrl = THServiceManager.get(IUploadService.class).getResultUrl();
        String authorizationUrl = THServiceManager.get(IUploadService.class).getAuthorizationUrl();
        // A model replaces only the URLs it supplies. For example, a model with a report-upload
        // URL but an empty authorization URL sends results to the model's URL while authorization
        // still uses the service's URL. A null model keeps both service URLs. The model is also
        // passed into the config.
        if (uploadCustomModel != null) {
            String uploadUrl = uploadCustomModel.getReportUploadResult();
            if (CheckNull.checkNotNull(uploadUrl)) {
                resultUrl = uploadUrl;
            }

            String uploadAuthorizationUrl = uploadCustomModel.getUploadAuthorizationUrl();
            if (CheckNull.checkNotNull(uploadAuthorizationUrl)) {
                authorizationUrl = uploadAuthorizationUrl;
            }
        }
        //初始化配置(服务器的上传结果Url、授权Url、文件列表等)
        UploadConfig resultConfig = new UploadConfig.Buile()
                .setResultUrl(resultUrl)
                .setAuthorizationUrl(authorizationUrl)
                .setImagePathList(pathList)
                .setUploadListener(uploadListener)
                .setUploadNetWork(ValralioUploadNetWorkImpl.class)
                .setSingleUploadListener(singListener)
                .setType(type)
                .uploadBizType(uploadBizType)
                .setCustomDirPath(customDirPath)
                .setRefreshToken(isReFreshToken)
                .setUploadCustomModel(uploadCustomModel)
                .build();
        //开始上传
        new Upload(resultConfig).startUpload();

    }

    /**
     * 开始上传-回调
     *
     * @param path           图片Path
     * @param uploadListener 回调监听
     * @param type           图片还是视频
     * @param uploadBizType  上传业务类型
     */
    static void start(final String path,
                      UploadListener uploadListener,
                      UploadConfig.Type type,
                      boolean isReFreshToken,
                      final UploadConfig.UploadBizType uploadBizType,
                      final String customDirPath) {
        // Adds a null per-file listener, and the chain continues into the overload that wraps path
        // in a list.
        start(path, null, uploadListener, type, isReFreshToken, uploadBizType, customDirPath);
    }

    /**
     * 开始上传-回调
     *
     * @param path              图片Path
     * @param uploadListener    回调监听
     * @param type              图片还是视频
     * @param uploadBizType     上传业务类型
     * @param uploadCustomModel 客户上传自定义 model，支持客户自己定义域名和应用场景
     */
    private static void start(final String path,
                              UploadListener uploadListener,
                              UploadConfig.Type type,
                              boolean isReFreshToken,
                              final UploadConfig.UploadBizType uploadBizType,
                              final String customDirPath,
                              UploadCustomModel uploadCustomModel) {
        // Same delegation with a null per-file listener, keeping uploadCustomModel for the URL
        // override.
        start(path, null, uploadListener, type, isReFreshToken, uploadBizType, customDirPath, uploadCustomModel);
    }

    /**
     * 开始上传-回调
     *
     * @param path           文件路径
     * @param singListener   单个图片回调
     * @param uploadListener 回调接口
     * @param type           图片还是视频
     * @param uploadBizType  上传业务类型
     */
    private static void start(final String path,
                              SingleUploadProgressListener singListener,
                              UploadListener uploadListener,
                              final UploadConfig.Type type,
                              final boolean isReFreshToken,
                              final UploadConfig.UploadBizType uploadBizType,
                              final String customDirPath
    ) {
        // Turning the single path into a one-element list lets the list-based start handle single
        // and batch uploads the same way. The capacity is 1 because exactly one element is added.
        List<String> pathList = new ArrayList<>(1);
        pathList.add(path);
        start(pathList, singListener, uploadListener, type, isReFreshToken, uploadBizType, customDirPath);
    }

    /**
     * 开始上传-回调
     *
     * @param path              单个文件路径
     * @param singListener      单个图片回调
     * @param uploadListener    回调接口
     * @param type              图片还是视频
     * @param uploadBizType     上传业务类型
     * @param uploadCustomModel 客户上传自定义 model，支持客户自己定义域名和应用场景
     */
    private static void start(final String path,
                              SingleUploadProgressListener singListener,
                              UploadListener uploadListener,
                              final UploadConfig.Type type,
                              final boolean isReFreshToken,
                              final UploadConfig.UploadBizType uploadBizType,
                              final String customDirPath,
                              UploadCustomModel uploadCustomModel
    ) {
        // Same wrapping as the overload above, except that uploadCustomModel travels on to the
        // model-aware list start.
        List<String> pathList = new ArrayList<>(1);
        pathList.add(path);
        start(pathList, singListener, uploadListener, type, isReFreshToken, uploadBizType, customDirPath, uploadCustomModel);
    }

    /**
     * 上传图片
     * <p>
     * 刷新token
     *
     * @param path     图片地址
     * @param listener 回调
     */
    private static void start(final String path, final TuHuUpload.TuHuUploadListener listener,
                              final UploadConfig.Type type,
                              final UploadConfig.UploadBizType uploadBizType) {
        // Token refresh is on (true) and the custom directory path is empty. A success is only
        // reported to the listener; failures and exceptions also send the failure tracking event.
        start(path, new UploadListener() {
            @Override
            public void progress(long progress, long total) {
                listener.Progress(progress, total);
            }

            @Override
            public void finish(Map<String, Object> map, List<String> successPathList, List<String> failPathList) {
                // A failed cast of map.get(path), or an exception thrown by listener.success,
                // lands in the catch, so the listener may get success followed by failed for the
                // same upload.
                try {
                    if (CheckNull.checkNotNull(successPathList)) {
                        // The result is looked up under the exact path string passed in; with no
                        // entry for it, null is handed to success.
                        listener.success((UploadResultResponse) map.get(path));
                    } else {
                        listener.failed("上传失败");
                        failedTrack(type);
                    }
                } catch (Exception e) {
                    // The listener receives the exception's message, which is null for exceptions
                    // created without one.
                    LogUtil.e(e.getMessage());
                    listener.failed(e.getMessage());
                    failedTrack(type);
                }
            }
        }, type, true, uploadBizType, "");
    }

    /**
     * 上传图片
     * <p>
     * 无法刷新token
     *
     * @param path     图片地址
     * @param listener 回调
     * @param type     图片、视频
     */
    public static void startNotRefreshToken(final String path, final TuHuUpload.TuHuUploadListener listener, UploadConfig.Type type, boolean keepOriginalResource) {
        // Supplies a null biz type and an empty custom directory path, and passes the caller's
        // keepOriginalResource through unchanged.
        startNotRefreshToken(path, listener, type, null, "", keepOriginalResource);
    }

    /**
     * 上传图片
     * <p>
     * 无法刷新token
     *
     * @param path         图片地址
     * @param listener     回调
     * @param type         图片、视频
     */
    public static void startNotRefreshToken(final String path,
                                            final TuHuUpload.TuHuUploadListener listener,
                                            final UploadConfig.Type type,
                                            final String customDirPath) {
        // Uses a null biz type; by way of the five-argument overload, keepOriginalResource becomes
        // true, so the file is kept.
        startNotRefreshToken(path, listener, type, null, customDirPath);
    }

    /**
     * 上传图片
     * <p>
     * 无法刷新token
     *
     * @param path     图片地址
     * @param listener 回调
     * @param type     图片、视频
     */
    public static void startNotRefreshToken(final String path,
                                            final TuHuUpload.TuHuUploadListener listener,
                                            final UploadConfig.Type type) {
        // Uses a null biz type and an empty directory path. For example,
        // startNotRefreshToken(path, listener, type) becomes (type, null, "") and then (type,
        // null, "", true), so the local file stays.
        startNotRefreshToken(path, listener, type, null, "");
    }

    /**
     * 上传图片
     * <p>
     * 无法刷新token
     *
     * @param path         图片地址
     * @param listener     回调
     * @param type         图片、视频
     */
    public static void startNotRefreshToken(final String path,
                                            final TuHuUpload.TuHuUploadListener listener,
                                            final UploadConfig.Type type,
                                            final UploadConfig.UploadBizType uploadBizType,
                                            final String customDirPath) {
        // keepOriginalResource defaults to true here, so every overload routed through this one
        // leaves the local file in place.
        startNotRefreshToken(path, listener, type, uploadBizType, customDirPath, true);
    }

    /**
     * 上传图片
     * <p>
     * 无法刷新token
     */
    public static void startNotRefreshToken(final String path,
                                            final TuHuUpload.TuHuUploadListener listener,
                                            final UploadConfig.Type type,
                                            final UploadConfig.UploadBizType uploadBizType) {
        // Adds an empty directory path and then takes the keep-file default above.
        startNotRefreshToken(path, listener, type, uploadBizType, "");
    }

    /**
     * 上传图片
     * <p>
     * 无法刷新token
     *
     * @param path          图片地址
     * @param listener      回调
     * @param type          图片、视频
     */
    public static void startNotRefreshToken(final String path,
                                            final TuHuUpload.TuHuUploadListener listener,
                                            final UploadConfig.Type type,
                                            final UploadConfig.UploadBizType uploadBizType,
                                            boolean keepOriginalResource) {
        // Adds an empty directory path and keeps the caller's deletion choice.
        startNotRefreshToken(path, listener, type, uploadBizType, "", keepOriginalResource);
    }

    /**
     * 上传图片
     * <p>
     * 无法刷新token
     *
     * @param path              图片地址
     * @param listener          回调
     * @param type              图片、视频
     * @param uploadBizType     上传业务类型
     * @param uploadCustomModel 客户上传自定义 model，支持客户自己定义域名和应用场景
     */
    public static void startNotRefreshToken(final String path,
                                            final TuHuUpload.TuHuUploadListener listener,
                                            final UploadConfig.Type type,
                                            final UploadConfig.UploadBizType uploadBizType,
                                            final UploadCustomModel uploadCustomModel) {
        // Adds an empty directory path and keepOriginalResource true, then continues to the
        // model-aware variant so the model's URLs can apply.
        startNotRefreshToken(path, listener, type, uploadBizType, "", true, uploadCustomModel);
    }

    /**
     * 上传图片
     * <p>
     * 无法刷新token
     *
     * @param path          图片地址
     * @param listener      回调
     * @param type          图片、视频
     */
    public static void startNotRefreshToken(final String path,
                                            final TuHuUpload.TuHuUploadListener listener,
                                            final UploadConfig.Type type,
                                            final UploadConfig.UploadBizType uploadBizType,
                                            final String customDirPath,
                                            final boolean keepOriginalResource) {
        // Every startNotRefreshToken path ends here or in the model-aware twin below, both passing
        // false for token refresh. Unlike the refreshing start, a success here also sends the
        // success tracking event.
        start(path, new UploadListener() {
            @Override
            public void progress(long progress, long total) {
                listener.Progress(progress, total);
            }

            @Override
            public void finish(Map<String, Object> map, List<String> successPathList, List<String> failPathList) {
                try {
                    // The outcome is decided only from successPathList; failPathList is not read.
                    if (CheckNull.checkNotNull(successPathList)) {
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
                } finally {
                    // Runs after success, failure or exception alike. Deletion is queued only
                    // after the listener has been called, so the file still exists during the
                    // callbacks. Running it on the ThreadPoolManager pool keeps file I/O off the
                    // callback thread.
                    if (!keepOriginalResource) {
                        ThreadPoolManager.getInstance().execute(() -> FileUtils.deleteFile(path));
                    }
                }
            }
        }, type, false, uploadBizType, customDirPath);
    }

    /**
     * 上传图片
     * <p>
     * 无法刷新token
     *
     * @param path              图片地址
     * @param listener          回调
     * @param type              图片、视频
     * @param uploadBizType     上传业务类型
     * @param uploadCustomModel 客户上传自定义 model，支持客户自己定义域名和应用场景
     */
    public static void startNotRefreshToken(final String path,
                                            final TuHuUpload.TuHuUploadListener listener,
                                            final UploadConfig.Type type,
                                            final UploadConfig.UploadBizType uploadBizType,
                                            final String customDirPath,
                                            final boolean keepOriginalResource,
                                            final UploadCustomModel uploadCustomModel) {
        // Same wrapper as the overload above; the only difference is that uploadCustomModel is
        // passed on so its URLs can replace the service defaults.
        start(path, new UploadListener() {
            @Override
            public void progress(long progress, long total) {
                listener.Progress(progress, total);
            }

            @Override
            public void finish(Map<String, Object> map, List<String> successPathList, List<String> failPathList) {
                try {
                    // Success again depends only on successPathList; map.get(path) is the same
                    // lookup as above, with null passed on when there is no entry.
                    if (CheckNull.checkNotNull(successPathList)) {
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
                } finally {
                    // Same cleanup rule: the source file is deleted in the background only when
                    // keepOriginalResource is false, whatever the outcome.
                    if (!keepOriginalResource) {
                        ThreadPoolManager.getInstance().execute(() -> FileUtils.deleteFile(path));
                    }
                }
            }
        }, type, false, uploadBizType, customDirPath, uploadCustomModel);
    }

    /**
     * 回调接口
     */
    public interface TuHuUploadListener {
        /**
         * 进度
         */
        void Progress(long current, long total);

        /**
         * 成功
         */
        void success(UploadResultResponse map);

        /**
         * 失败
         */
        void failed(String msg);
    }

    /**
     * Picks the event label from the upload type: VIDEO and IMG get their own success label, and
     * any other type sends nothing. type must not be null, because equals is called on it.
     */
    private static void successTrack(UploadConfig.Type type) {
        if (type.equals(UploadConfig.Type.VIDEO)) {
            // Every event shares the same first, second and fourth arguments; only the third, the
            // label, changes with type and outcome.
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "视频 - 上传成功", "clickElement");
        } else if (type.equals(UploadConfig.Type.IMG)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "图片 - 上传成功", "clickElement");
        }
    }

    /**
     * The failure counterpart follows the same rule: only VIDEO and IMG send an event, and a null
     * type throws from equals.
     */
    private static void failedTrack(UploadConfig.Type type) {
        if (type.equals(UploadConfig.Type.VIDEO)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "视频 - 上传失败", "clickElement");
        } else if (type.equals(UploadConfig.Type.IMG)) {
            // Called from the catch blocks too, so an exception while tracking there escapes the
            // finish callback.
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "图片 - 上传失败", "clickElement");
        }
    }


}
