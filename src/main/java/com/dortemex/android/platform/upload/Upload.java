/*
 * Uploads every path in the config's list as its own task on ThreadPool. Each task creates a fresh
 * instance of the configured network class by reflection and chains three asynchronous steps:
 * authorization, file upload and result report, each step's result feeding the next. A failure in
 * any step, or failed instantiation, records the path as failed; a full success stores the report
 * result in resultMap and records the path as succeeded. Lists, maps and the finished flag are
 * shared across callbacks and guarded by this Upload's monitor. Once successes plus failures equal
 * the path count, the finish callback is posted once to the main thread.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.platform.upload.listener.NetWorkListener;
import com.dortemex.android.platform.upload.listener.SingleUploadProgressListener;
import com.dortemex.android.platform.upload.util.CheckNull;
import com.dortemex.android.platform.upload.util.MainThreadExecutor;
import com.dortemex.android.platform.upload.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传
 */
public class Upload {

    /**
     * Supplies the paths, network class and listeners; the size of imagePathList is the number of
     * outcomes that completes the batch.
     */
    private final UploadConfig config;
    //上传中的文件进行保存
    private final Map<String, Long> progressMap = new HashMap<>();


    //上传中的文件大小保存
    private final Map<String, Long> totalMap = new HashMap<>();

    /**
     * Paths whose whole three-step chain succeeded; isComplete adds this size to failedPaths' size
     * and compares the sum with the path count.
     */
    private List<String> successImages = new ArrayList<>();
    private List<String> failedPaths = new ArrayList<>();
    private Map<String, Object> resultMap = new HashMap<>();
    /**
     * Set under the lock on the first complete check, so finish is delivered at most once even if
     * several posted checks see the final count.
     */
    private boolean finished;


    public Upload(UploadConfig config) {
        this.config = config;
    }

    /**
     * 开始上传
     */
    public void startUpload() {
        // One task per entry; with an empty list no task starts, so finish is never called. A
        // duplicate path runs twice and adds to the lists twice, but shares one key in resultMap
        // and the progress maps.
        for (int i = 0; i < config.imagePathList.size(); i++) {
            newThread(config.imagePathList.get(i));
        }
    }


    /**
     * 多线程
     *
     * @param path
     */
    private void newThread(final String path) {
        ThreadPool.instance().execute(() -> execute(path));
    }


    /**
     * 执行上传内容
     *
     * @param path
     */
    private void execute(final String path) {
        try {
            //上传类载入
            final UploadNetWork uploadNetWork = (UploadNetWork) config.uploadNetWork.newInstance();
            uploadNetWork.setConfig(config);
            //开始获取签名信息
            uploadNetWork.getUploadAuthorization(path, new NetWorkListener() {
                @Override
                public void success(Object o) {
                    //开始上传
                    uploadNetWork.uploadImage(o, new NetWorkListener() {
                        @Override
                        public void success(Object o) {
                            //获取上传成功的文件信息
                            uploadNetWork.getReportUploadResult(o, new NetWorkListener() {
                                @Override
                                public void success(Object o) {
                                    synchronized (Upload.this) {
                                        resultMap.put(path, o);
                                    }
                                    // The result is stored before the path is counted, so the
                                    // finish callback, which fires only once the count matches,
                                    // already sees this entry.
                                    putSuccessList(path);
                                }

                                @Override
                                public void failed(Object o) {
                                    putFailedList(path);
                                }
                            });

                        }


                        @Override
                        public void failed(Object o) {
                            putFailedList(path);

                        }
                    }, new SingleUploadProgressListener() {
                        @Override
                        public void progress(long uploadSize, long totalSize, String filePath, int pos) {
                            // This overload forwards the implementation's own path and position
                            // and does not touch the progress maps, so it never feeds
                            // totalProgress.
                            if (!CheckNull.checkNull(config.singleUploadListener)) {
                                config.singleUploadListener.progress(uploadSize, totalSize, filePath, pos);
                            }
                        }

                        @Override
                        public void progress(long uploadSize, long totalSize) {
                            //上传过程中
                            putProgressMap(path, uploadSize);
                            // Each report overwrites the earlier value for this path, so the total
                            // always sums one current figure per file.
                            putTotalMap(path, totalSize);
                            //上传进度
                            if (!CheckNull.checkNull(config.singleUploadListener)) {
                                // indexOf returns the first match, so a duplicate path reports the
                                // position of its first occurrence.
                                config.singleUploadListener.progress(uploadSize, totalSize, path, config.imagePathList.indexOf(path));
                            }
                            //总进度
                            totalProgress();
                        }
                    });
                }

                @Override
                public void failed(Object o) {
                    putFailedList(path);
                }
            });

        } catch (IllegalAccessException e) {
            // When instantiation fails, the path is recorded as failed.
            e.printStackTrace();
            putFailedList(path);
        } catch (InstantiationException e) {
            e.printStackTrace();
            putFailedList(path);
        }
    }

    /**
     * 判断全部执行完毕
     */
    private void isComplete() {
        MainThreadExecutor.run(() -> {
            synchronized (Upload.this) {
                // Example: three paths with two successes and one failure give k = 3, which equals
                // the size and fires finish.
                int k = successImages.size() + failedPaths.size();
                if (k == config.imagePathList.size() && !finished) {
                    finished = true;
                    //完成
                    if (!CheckNull.checkNull(config.uploadListener)) {
                        config.uploadListener.finish(resultMap, successImages, failedPaths);
                    }
                }
            }
        });

    }


    /**
     * The add and the posting of the completion check happen under the lock, so no outcome is lost
     * to a concurrent add.
     */
    private void putSuccessList(String path) {
        synchronized (Upload.this) {
            successImages.add(path);
            isComplete();
        }
    }

    private void putFailedList(String path) {
        synchronized (Upload.this) {
            failedPaths.add(path);
            isComplete();
        }
    }


    private void putProgressMap(String path, Long number) {
        synchronized (Upload.this) {
            progressMap.put(path, number);
        }
    }

    private void removeProgressMap(String path) {
        synchronized (Upload.this) {
            progressMap.remove(path);
        }
    }

    private void putTotalMap(String path, Long number) {
        synchronized (Upload.this) {
            totalMap.put(path, number);
        }
    }

    private void removeTotalMap(String path) {
        synchronized (Upload.this) {
            totalMap.remove(path);
        }
    }

    /**
     * 统计总进度
     */
    private void totalProgress() {
        // Sums only files that have reported progress, so the total can grow as files start.
        // Example: A at 50 of 100 with B silent gives 50/100; once B reports 0 of 300 it becomes
        // 50/400. The listener runs while the lock is held.
        synchronized (Upload.this) {
            long totalNum = 0;
            long totalCurrentNum = 0;
            //循环
            for (Map.Entry<String, Long> entry : progressMap.entrySet()) {
                totalCurrentNum = totalCurrentNum + (entry.getValue());
            }
            for (Map.Entry<String, Long> entry : totalMap.entrySet()) {
                totalNum = totalNum + (entry.getValue());
            }
            //返回进度
            if (!CheckNull.checkNull(config.uploadListener)) {
                config.uploadListener.progress(totalCurrentNum, totalNum);
            }
        }
    }
}
