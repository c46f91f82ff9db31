/*
 * Drives the in-app update flow. `checkVersion` builds the download URL from the app's channel
 * metadata and shows the update dialog when the local version is below the server version.
 * Confirming the dialog requests storage permission on newer systems, then starts `downloadAPK`.
 * The download runs on a worker thread and posts message codes to a main-looper handler: 7 for
 * progress, 8 for completion and 9 for failure. On completion, `update` checks the APK's
 * signatures against the installed app before opening the installer. Resume offset, byte counts
 * and file paths are plain fields shared between the worker thread and the main thread.
 */
package com.lanrevik.renvara.download.file;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.valralio.base.permissions.PermissionListener;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_search.dialog.UnForceUpdate;
import com.lanrevik.renvara.utils.Constants;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.prinoro.libraryforfileprovider.FileProviderAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Singleton that fetches the update APK on a background thread and reports back through a
 * main-looper handler. The most recent Activity passed in is kept for the life of the process.
 */
public class DownloadApk {

    /**
     * Static, so this instance and the Activity it holds outlive any single screen.
     */
    @SuppressLint("StaticFieldLeak")
    private static DownloadApk mDownLoadApk;

    /**
     * Created only once, together with the first instance, and bound to it; later `getInstance`
     * calls reuse it.
     */
    private static DownLoadHandler handler;
    Activity mContext;
    /**
     * Set only by `checkVersion`. Handler messages 7 and 9 use it without a null check, so
     * `checkVersion` must have shown the dialog before a download starts.
     */
    UnForceUpdate un_forceUpdate;
    private File updateDir = null;
    private File updateFile = null;
    /**
     * A 0–100 percentage written by the worker thread and read by the handler on the main thread.
     */
    private int progress;
    /**
     * Filled by `checkVersion`; `downloadAPK` opens whatever URL it holds at that moment.
     */
    String http_update_app = "";

    /**
     * Bytes already appended to the file. A value above zero makes the next `downloadAPK` keep the
     * file and send a Range request. It is reset to 0 only when the stream ends normally.
     */
    private int mLoadedByteLength = 0;
    /**
     * Running total used for progress, including the final -1 from `read`. For example, with
     * `length` 2048, after one 1024-byte chunk progress is (1024 / 2048) * 100 = 50.
     */
    private int count = 0;
    /**
     * Taken from Content-Length on the first request only, so a resumed download still measures
     * progress against the full size.
     */
    private long length = 0;

    /**
     * Cleared at the start of each run and set once the stream ends. The loop checks it after each
     * write.
     */
    private boolean cancelFlag = false;

    private DownloadApk(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Double-checked creation. Later calls rebind the instance to act and return it. The handler
     * is created together with the instance.
     */
    public static DownloadApk getInstance(Activity act) {
        if (mDownLoadApk == null) {
            synchronized (DownloadApk.class) {
                if (mDownLoadApk == null) {
                    mDownLoadApk = new DownloadApk(act);
                    handler = new DownLoadHandler(Looper.getMainLooper(), mDownLoadApk);
                }
            }
        }
        mDownLoadApk.mContext = act;
        return mDownLoadApk;
    }

    /**
     * 下载安装包
     */
    public void downloadAPK() {
        // Network and file I/O run on a separate thread so the UI thread is not blocked; results
        // return through `handler`.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                cancelFlag = false;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // Replaces any paths set in `onGranted`, so the bytes always go to this fixed
                    // location under external storage.
                    updateDir = new File(Environment.getExternalStorageDirectory(), "/sdcard/valralio/qpl");
                    updateFile = new File(updateDir.getPath(), "qpl.apk");
                    // A fresh download deletes leftovers first, because the file below is opened
                    // in append mode.
                    if (mLoadedByteLength <= 0) {
                        cleanUpdateFile();
                    }
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        URL url = new URL(http_update_app);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setUseCaches(false);
                        // Resume case: with 4096 bytes already written, the request header is
                        // "bytes=4096-". `length` is not re-read here.
                        if (mLoadedByteLength > 0) {
                            conn.setRequestProperty("Range", "bytes=" + mLoadedByteLength + "-");
                            conn.connect();
                        } else {    //第一次下载
                            conn.connect();
                            // 获取文件大小
                            length = conn.getContentLength();
                            // Stores the total size under "totalLength" in the "downloadTool"
                            // preferences.
                            saveData(length);
                        }
                        //从网络获取到文件流
                        is = conn.getInputStream();
                        if (!updateDir.exists()) {
                            updateDir.mkdirs();
                        }
                        if (!updateFile.exists()) {
                            updateFile.createNewFile();
                        }
                        int len;
                        byte[] buffer = new byte[1024];
                        // Append mode lets a resumed download continue after the bytes already on
                        // disk.
                        fos = new FileOutputStream(updateFile, true);
                        while (true) {
                            len = is.read(buffer);
                            count += len;
                            progress = (int) (((float) count / length) * 100); //更新的进度
                            // 更新进度
                            handler.sendEmptyMessage(7);
                            // End of stream: message 8 starts verification and install, and the
                            // resume state is reset so the next download starts fresh.
                            if (len <= 0) {
                                handler.sendEmptyMessage(8);
                                mLoadedByteLength = 0;
                                count = 0;
                                cancelFlag = true;
                                break;
                            }
                            // 写入本地文件
                            fos.write(buffer, 0, len);
                            mLoadedByteLength += len;
                            if (cancelFlag) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure shows the continue prompt. `mLoadedByteLength` keeps the
                        // bytes already written, so the next call resumes with a Range request.
                        handler.sendEmptyMessage(9);
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A Toast must be shown from the UI thread, and this code runs on the worker
                    // thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "没有内存卡或空间不足", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    public void checkVersion(String unmeng_xiaomi, String update_version, int isupdate, com.lanrevik.renvara.utils.Callback cb) {

        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The `UMENG_CHANNEL` manifest meta-data value picks the URL suffix in `getUpdateHttpUrl`.
        String myValue = appInfo.metaData.getString("UMENG_CHANNEL");
        http_update_app = getUpdateHttpUrl(myValue, update_version); // 下载app的路径
        // When the local version is not lower, no dialog appears and `cb` is never called.
        if (Constants.localVersion < Constants.serverVersion) {// 更新版本
            un_forceUpdate = new UnForceUpdate(
                    mContext, unmeng_xiaomi, update_version,
                    new UnForceUpdate.OnUnForceDialogClickListener() {
                        @Override
                        public void onDialogSureClick() {
                            // Requires `checkVersion` to have been given a `MainActivity`, since
                            // the permission listener is registered on it.
                            MainActivity mainActivity = (MainActivity) mContext;
                            // Runtime storage permission applies from API 23; older versions start
                            // the download directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mainActivity.setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onGranted() {
                                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                            updateDir = new File(FileUtils.getStorageFolderBaseUrl(ContextHolder.getContext(), "qpl"));
                                            // The timestamp is joined to the directory name
                                            // itself, giving a sibling path. `downloadAPK` then
                                            // replaces both paths anyway.
                                            updateFile = new File(updateDir.getPath() + SystemClock.currentThreadTimeMillis(), "qpl.apk");
                                        } else {
                                            Toast.makeText(mContext, "没有sd卡", Toast.LENGTH_SHORT).show();
                                        }
                                        cleanUpdateFile();
                                        downloadAPK();
                                    }


                                    @Override
                                    public void onDenied(List<String> deniedPermission) {
                                        //权限回调,开关
                                        Toast.makeText(mainActivity, "需要使用手机的存储权限", Toast.LENGTH_SHORT).show();
                                    }
                                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else {
                                downloadAPK();
                            }
                        }

                        @Override
                        public void onDialogCancleClick() {// 不升级.
                            // `isupdate` 1 marks a forced update: declining closes the activity
                            // and exits the process; any other value continues through `cb` with
                            // null.
                            if (isupdate == 1) {
                                mContext.finish();
                                System.exit(0);
                            } else {
                                cb.callback(null);
                            }
                        }
                    }, true, isupdate);
        }
    }

    /**
     * Does nothing until both paths have been assigned by a download or by `onGranted`.
     */
    private void cleanUpdateFile() {
        if (updateFile == null || updateDir == null) {
            return;
        }
        if (updateFile.exists() || updateDir.exists()) {
            updateDir.delete();
            updateFile.delete();
        }
    }

    private void saveData(long length) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("downloadTool", Context.MODE_PRIVATE).edit();
        editor.putLong("totalLength", length);
        // `commit` writes synchronously, which is acceptable here because it runs on the worker
        // thread.
        editor.commit();
    }

    /**
     * Static nested class with an explicit back-reference, so it does not capture an implicit
     * outer instance.
     */
    private static class DownLoadHandler extends Handler {

        DownloadApk downloadApk;

        public DownLoadHandler(Looper looper, DownloadApk downloadApk) {
            super(looper);
            this.downloadApk = downloadApk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 7, 8 and 9 must match those sent from the download loop.
            switch (msg.what) {
                case 7:// 设置更新的view
                    downloadApk.un_forceUpdate.setProgress(downloadApk.progress);
                    break;
                case 8://文件下载完成
                    if (downloadApk.un_forceUpdate != null) {
                        downloadApk.un_forceUpdate.setProgress(100);
                    }
                    downloadApk.update();
                    break;
                case 9://下载异常
                    downloadApk.un_forceUpdate.setContinueUpdate("确定取消", "继续更新");
                    break;
            }
        }
    }

    private String getUpdateHttpUrl(String myValue, String update_version) {
        String updatePath = "http://update.example/" + update_version + "/renvara_" + update_version;
        if (!myValue.equals("unmeng")) {// 不是友盟
            if (myValue.equals("_xiaomi")) {
                updatePath = updatePath + "_xiaomi";
            } else if (myValue.equals("_huawei")) {
                updatePath = updatePath + "_huawei";
            } else if (myValue.equals("_yingyongbao")) {
                updatePath = updatePath + "_yingyongbao";
            }
        }
        updatePath = updatePath + ".apk";
        return updatePath;
    }

    /**
     * 更新apk
     */
    public void update() {
        // The downloaded file is installed only if it passes the signature check; otherwise it is
        // deleted so a later attempt re-downloads it.
        if (!matchesInstalledSignature(updateFile)) {
            updateFile.delete();
            Toast.makeText(mContext, "安装包校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // `NEW_TASK` lets the installer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Hands the APK to the installer with the package-archive MIME type through
        // `FileProviderAdapter`.
        FileProviderAdapter.setIntentDataAndType(mContext, intent, "application/vnd.android.package-archive", updateFile, true);
        mContext.startActivity(intent);
    }

    /**
     * Returns true only when the file exists and parses as an archive with signatures, its package
     * name equals this app's, and its signatures equal the installed app's. Comparing the
     * signatures as `HashSet`s ignores their order.
     */
    private boolean matchesInstalledSignature(File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
