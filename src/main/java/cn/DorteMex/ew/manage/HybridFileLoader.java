/*
 * Static helpers that fill and refresh the local folders behind hybrid web products: they copy
 * bundled assets, clear product folders, and run a download, verify, unzip and install pipeline.
 * loadFile queues a download. Its success callback fetches the remote size to check the file
 * length, then unzips on an RxJava IO thread into a temporary sibling directory. That directory
 * goes to ResLockManager.renameFile, which installs it on the target folder now, or later once
 * locks are released. Failures at any stage reach the caller through
 * HybridFileLoadListener.onFailed, and each stage is reported to Tracker.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.preload.ew.IFolder;
import cn.DorteMex.bridge.util.ZipUtils;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.http.FileDownloadManager;
import cn.DorteMex.ew.http.FileDownloadReq;
import cn.DorteMex.ew.http.FileSuccessCallBack;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.AssetsUtil;
import cn.DorteMex.ew.util.FileUtil;
import cn.DorteMex.ew.util.LogUtil;
import cn.DorteMex.ew.util.calback.GetFileSizeListener;

import com.dortemex.android.lib.dt.usability.ThUsability;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * 职责：1、拷贝assets文件 2、下载文件 3、解压文件
 */
public class HybridFileLoader {

    /**
     * 拷贝Apk中的文件
     *
     * @param productName 产品名
     * @param folder      文件夹对象
     */
    static boolean copyAssetsFile(String productName, IFolder folder) {
        LogUtil.i("EWSDK  copyAssetsFile " + productName);
        // The source is the assets subpath www/<productName>, for example www/public for the
        // product named public; the destination is the folder's path for that product, and the
        // boolean is whatever AssetsUtil.copyFiles reports.
        return AssetsUtil.copyFiles(EWSDK.getInstance().getContext(), "www" + File.separator + productName,
                folder.path(productName));
    }

    /**
     * 清除webview缓存
     *
     * @param folder
     */
    static boolean clearCacheFolder(String productName, IFolder folder, String isH) {
        // Returns true only when the product is public and the whole root was cleared; any other
        // name clears just that product's path and returns false.
        LogUtil.i("EWSDK  clearCaheFolder " + productName);
        /**
         * public 目录清除整个根目录
         */
        if (TextUtils.equals(productName, "public")) {
            LocalWebLoader.clearFiles(folder.root());
            return true;
        } else {
            LocalWebLoader.clearFiles(folder.path(productName));
            // The version record under the isH-prefixed key is set to empty so it no longer
            // describes the files just deleted.
            EwSharePrefUtil.putString(EwSharePrefUtil.getSpKeyVersion(isH, productName), "");
            return false;
        }
    }

    /***
     * 更新并且解压文件
     *
     * @param ewProduct
     * @param loadListener
     */
    static void loadFile(String spKey, String pubVersion, String folder, EwProduct ewProduct,
                         HybridFileLoadListener loadListener) {
        final String productName = ewProduct.getName();
        final String ewProductUrl = ewProduct.getUrl();
        // The download name is the download dir, current millis, URL hash and .zip, so millis 1000
        // and hash -42 give <dir>1000-42.zip; a negative hash adds a minus sign, and the dir is
        // joined without a separator, so it must already end with one.
        final String zipFilePath = EWSDK.getInstance().getDownLoadWebDir() + System.currentTimeMillis()
                + ewProductUrl.hashCode() + ".zip";
        // The .temp sibling is only checked and removed below, in case a leftover file with that
        // name exists.
        final String tempZipPath = zipFilePath + ".temp";

        // Stale files are removed before downloading; an exception here is only tracked, so the
        // download still goes ahead.
        try {
            File tempZipFile = new File(tempZipPath);
            if (tempZipFile.exists()) {
                tempZipFile.delete();
            }
            File zipFile = new File(zipFilePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            File oldFolderFile = new File(folder);
            if (oldFolderFile.exists()) {
                oldFolderFile.delete();
            }
        } catch (Exception e) {
            ThUsability.trackTryCatchEvent(e, null, "delete_zip");
        }
        // 解压临时目录，解压完成后再重命名为目标目录
        final String unzipTempPath = new File(folder).getParent() + "/" + System.currentTimeMillis() + ewProduct.getHash
                ();
        // The unzip directory above sits in the target's parent, so for target /data/ew/news,
        // millis 1000 and hash abc it is /data/ew/1000abc; keeping it beside the target keeps the
        // later rename within one directory.
        String downUrl = ewProductUrl;
        LogUtil.i("EWSDK 全量更新" + " name=" + productName + " url=" + downUrl);
        // The request carries priority and product name to FileDownloadManager; the callback runs
        // the rest of the pipeline.
        FileDownloadReq fileDownloadReq = new FileDownloadReq(downUrl,
                zipFilePath,
                ewProduct.getPriority(),
                productName,
                new FileSuccessCallBack() {
                    @Override
                    public void onSuccess(final File file) {
                        LogUtil.i("JsBridgeDebug EWSDK:  act downLoad  onSuccess  " + file
                                .getPath());
                        // The download is verified by asking for the remote size of the same URL
                        // and comparing it with the local file length.
                        FileUtil.getFileSize(downUrl, new GetFileSizeListener() {
                            @Override
                            public void onSuccess(int size) {
                                LogUtil.i("JsBridgeDebug EWSDK:  act downLoad  onSuccess  " + file
                                        .getPath());
                                // The length check runs only when size comparison is not switched
                                // off and the reported size is positive; with a remote size of
                                // 2048 and a local one of 2000, the file is deleted and the load
                                // fails, while a size of 0 or less goes straight to unzipping.
                                if (!EWSDK.getInstance().isCloseFileCompareSize()) {
                                    if (size > 0) {
                                        try {
                                            if (file.length() != size) {

                                                file.delete();//删除大小对比失败的文件
                                                loadListener.onFailed("md5对比失败，请重新下载");
                                                return;
                                            }
                                        } catch (Exception e) {
                                            ThUsability.trackTryCatchEvent(e, null, "md5对比异常");
                                            file.delete();//删除大小对比失败的文件
                                            loadListener.onFailed("md5对比异常，请重新下载");
                                            return;
                                        }
                                    }
                                }
                                // Unzip and install run on an IO thread; the emitted boolean is
                                // observed on the main thread but ignored, so results reach the
                                // caller only through loadListener.
                                Maybe.create(new MaybeOnSubscribe<Boolean>() {
                                    @Override
                                    public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                                        //下载结束，解压zip
                                        boolean ret = unEwZip(zipFilePath, unzipTempPath);
                                        // The tracking type is EW when spKey is ew_, otherwise RN.
                                        Tracker.getInstance().actWorkFlowTrack("解压更新包",
                                                ret ? "成功" : "失败",
                                                ewProduct.getUrl(),
                                                "",
                                                0.0,
                                                ewProduct.getUrl(),
                                                "",
                                                TextUtils.equals(spKey, "ew_") ? "EW" : "RN",
                                                pubVersion,
                                                ewProduct.getName() + "_" + ewProduct.getVersion());
                                        if (ret) {
                                            LogUtil.d("JsBridgeDebug EWSDK 解压成功 url = " + ewProduct.getUrl());
                                            // renameFile returns 0 when installed, 1 when it
                                            // failed, and 2 when deferred by a folder or WebView
                                            // lock; ResLockManager calls the listener's onSuccess
                                            // or onFailed now, or when the deferred job runs.
                                            int res = ResLockManager.getInstance().renameFile(productName,
                                                    unzipTempPath, folder, loadListener);
                                            Tracker.getInstance().actWorkFlowTrack("重命名包",
                                                    "重命名包结果：" + res,
                                                    "",
                                                    unzipTempPath + " -> " + folder,
                                                    0.0,
                                                    ewProduct.getUrl(),
                                                    "",
                                                    TextUtils.equals(spKey, "ew_") ? "EW" : "RN",
                                                    pubVersion,
                                                    ewProduct.getName() + "_" + ewProduct.getVersion());
                                        } else {
                                            // A failed unzip removes both the zip and any partial
                                            // unzip directory, so a retry does not meet leftover
                                            // files.
                                            file.delete();
                                            LocalWebLoader.clearFiles(unzipTempPath);
                                            if (loadListener != null) {
                                                loadListener.onFailed("解压失败，请重新下载");
                                            }
                                        }
                                        emitter.onSuccess(ret);
                                    }
                                })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                            }
                                        });
                            }

                        });

                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtil.i("JsBridgeDebug EWSDK 全量下载失败" + ewProduct.getName());
                        // Download errors reach the listener as code|message, so 404 with Not
                        // Found becomes 404|Not Found.
                        if (loadListener != null) {
                            loadListener.onFailed(errorCode + "|" + errorMessage);
                        }
                    }
                });

        // Queuing only schedules the work; loadFile returns before the download ends, and every
        // outcome arrives through the callbacks.
        FileDownloadManager.getInstance().enqueue(fileDownloadReq);

    }

    private static String getDownUrl(EwProduct ewProduct) {
        if (TextUtils.isEmpty(ewProduct.getPpd())) {
            return "";
        } else {
            String versionOldStr = EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyVersion("ew_", ewProduct
                    .getName()));
            if (TextUtils.isEmpty(versionOldStr)) {
                return "";
            } else {
                return ewProduct.getPpd() + "/" + "patch/" + versionOldStr + "-" + ewProduct.getVersion() + ".zip";
            }
        }
    }

    /**
     * 解压ewZip文件
     *
     * @param zipFilePath zip源路径
     * @param destPath    目的路径
     * @return
     */
    private static boolean unEwZip(String zipFilePath, String destPath) {
        LogUtil.i("EWSDK unEwZip  " + zipFilePath);
        // Any exception from unzipFolder is logged, tracked and turned into false; otherwise
        // destPath holds the unpacked content and the result is true.
        try {
            LogUtil.i("JsBridgeDebug EWSDK unEwZip to " + destPath);
            ZipUtils.unzipFolder(zipFilePath, destPath);
        } catch (Exception e) {
            LogUtil.e("EWSDK unEwZip  " + e.getMessage());
            ThUsability.trackTryCatchEvent(e, null, "EWSDK unEwZip");
            return false;
        }
        return true;
    }

    public static void preloadImage(EwProduct ewProduct) {
        List<String> images = ewProduct.getImages();
        // Only a non-null, non-empty image list is passed to the SDK image loader.
        if (images != null && !images.isEmpty()) {
            EWSDK.getInstance().getImageLoader()
                    .loadImages(images);
        }
    }

    /**
     * 返回本地根目录，assets目录
     *
     * @return
     */
    public static String getLocalRootDir() {
        // A fixed path of the bundled web files under assets, matching the www folder that
        // copyAssetsFile reads from.
        return "/android_asset/www/";
    }

    public static String getCacheRootDir() {
        return EWSDK.getInstance().getEwDir();
    }

}
