/*
 * Checks the server for a newer app version, shows an update prompt, and downloads and installs
 * either a full APK or a patch merged with the installed APK. The flow runs checkUpdate, then
 * getPatch (network request), then showUpdateDialog. A confirmed, permission-granted click goes to
 * continueUpdate and showDownDialog, which starts DownRunnable on a worker thread. A Timer posts
 * byte counts to ProgressHandler to drive the progress dialog, and the worker sends result
 * messages to the same handler before launching the system installer. The singleton's fields are
 * shared by all of these steps, so the order of calls matters.
 */
package com.lanrevik.renvara.app_update_new;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valralio.base.permissions.PermissionListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.app_update_new.model.AppVersionInfoModel;
import com.lanrevik.renvara.app_update_new.model.VersionPatchDto;
import com.lanrevik.renvara.app_update_new.ui.AppUpdateInfoDialog;
import com.lanrevik.renvara.app_update_new.ui.DownApkDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ha.excited.BigNews;

public class APPCheckUpdateUtil {
    /**
     * Message codes for ProgressHandler; DOWN_WHAT and MERGE_FAILURE are also stored in
     * isUpdateType to track the download dialog's state.
     */
    private static final int DOWN_WHAT = 1;
    private static final int CANNOT_DOWN_WHAT = -1;
    private static final int CANCEL_DOWN_WHAT = -5;
    private static final int MERGE_DONE = 2;
    private static final int MERGE_FAILURE = 3;

    /**
     * Target paths set by continueUpdate: fileApk is the final APK, and patchApk is the same path
     * plus ".patch", used only in patch mode.
     */
    private File patchApk, fileApk;
    /**
     * Guards against overlapping checks; it is set before the request and cleared on failure, an
     * empty result, a suppressed prompt or dismissal, so a later checkUpdate can run again.
     */
    private boolean hasShowUpdateDialog = false;//首次更新提示
    /**
     * Set once the user closes the prompt; after that, non-forced updates (updateType 1) are not
     * shown again for the life of the singleton.
     */
    private boolean hasNotifyUpdate = false;//第二次更新提示
    /**
     * Because one instance is reused, the flags and download state survive across activities.
     */
    private static APPCheckUpdateUtil mAPPCheckUpdateUtil;

    /**
     * Running byte count, written by the download thread and read by the timer thread for progress
     * messages.
     */
    private int total;
    /**
     * Static and shared; the install button acts only once the handler has moved this to
     * MERGE_FAILURE after a completed download or merge.
     */
    private static int isUpdateType = 1;//1:文件正在下载,3:文件下载完成
    private DownApkDialog mDownApkDialog;
    /**
     * Install URI of the verified APK; run() resets it to null so the install button never reuses
     * an earlier file.
     */
    private Uri data;
    private ProgressHandler mProgressHandler;
    /**
     * True only when the server response carries a patch entry with a non-empty patch URL.
     */
    private boolean isPatch = false;
    /**
     * Rebuilt for each download, because a cancelled Timer cannot be scheduled again.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Download targets chosen in showUpdateDialog and read later by DownRunnable.
     */
    private String newPatchUrl = "", newUrl = "", newVersionMd5 = "";

    public APPCheckUpdateUtil() {
        super();
    }

    /**
     * Created lazily on the first call and then returned unchanged.
     */
    public static APPCheckUpdateUtil getInstance() {
        if (mAPPCheckUpdateUtil == null) {
            mAPPCheckUpdateUtil = new APPCheckUpdateUtil();
        }
        return mAPPCheckUpdateUtil;
    }

    /**
     * Does nothing without an activity, while a check is already pending, or when no user is
     * logged in.
     */
    public void checkUpdate(Activity activity) {
        if (activity == null || hasShowUpdateDialog) {
            return;
        }
        if (LesvinAppApplication.getUsers() == null) {
            return;
        }
        // Set before the asynchronous request so that repeated calls during it return early.
        hasShowUpdateDialog = true;
        getPatch(activity);
    }

    private void getPatch(Activity activity) {
        VersionPatchDto dto = new VersionPatchDto();
        dto.setPlatform(1);
        dto.setApp(2);
        try {
            dto.setBaseVersionCode(20261030);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gathers device and account identifiers; this query object is sent inside the request
        // JSON.
        VersionPatchDto.Query query = new VersionPatchDto.Query();
        query.setDeviceId(MassageUtils.getAndroidId(LesvinAppApplication.getApplication()));
        query.setTh_deviceId(MassageUtils.getUUID(LesvinAppApplication.getApplication()));
        // A non-numeric user id throws here; the exception is printed and the account id is left
        // unset.
        try {
            query.setAccountId(Integer.parseInt(LesvinAppApplication.getUsers().getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        query.setShopId(LesvinAppApplication.getUsers().getUID());
        query.setMobile(LesvinAppApplication.getUsers().getMobile());
        query.setAbi(MassageUtils.getAbi());
        query.setBrand(Build.BRAND);
        query.setModel(MassageUtils.getMobileModel());
        query.setoSVersion(Build.VERSION.RELEASE);
        dto.setQuery(query);

        // The request body sends platform "1", app "2" and the fixed base version code as strings,
        // together with the query.
        JSONObject object = new JSONObject();
        object.put("platform", "1");
        object.put("app", "2");
        object.put("baseVersionCode", "20261030");
        object.put("query", query);
        URL.getShopWayURL();
        RequestUtil.getInstance().requestJV2("Update", object, "MainActivity", URL.HTTP_URL_FASTHU_upgrade, new RequestResultCallBack() {
            @Override
            public void Success(String json) {
                LogUtil.i("AppCheckUpdateUtil", json);
                JSONObject jsonObject = JSON.parseObject(json);
                JSONObject body = jsonObject.getJSONObject("body");
                // The version model is nested as body.data and parsed from its string form.
                String b = body.getString("data");
                AppVersionInfoModel versionInfoModel = JSON.parseObject(b, AppVersionInfoModel.class);
                // A null model means there is no update, so the guard is cleared to allow a later
                // check.
                if (versionInfoModel == null) {
                    hasShowUpdateDialog = false;
                    return;
                }
                // A non-forced update that the user already closed once is skipped; a forced
                // update (type 2) is always shown.
                if (versionInfoModel.getUpdateType() == 1) {
                    //强制更新(1:【非】强制更新,2:强制更新;
                    if (hasNotifyUpdate) {
                        LogUtil.i("APPCheckUpdateUtil", "本次已经提示过非强制升级,不再提示.");
                        hasShowUpdateDialog = false;
                        return;
                    }
                }
                hasShowUpdateDialog = true;
                APPCheckUpdateUtil.this.showUpdateDialog(activity, versionInfoModel);
            }

            @Override
            public void Fail(String json) {
                LogUtil.i("AppCheckUpdateUtil", json);
                hasShowUpdateDialog = false;
            }
        });
    }

    /**
     * 显示版本更新提示
     */
    private void showUpdateDialog(Activity activity, AppVersionInfoModel versionInfoModel) {
        // The dialog's force flag becomes true only when updateType is 2; otherwise this default
        // false is passed.
        boolean force = false;//是否强制更新
        // Patch mode needs both a patch entry and a non-empty URL; with only the entry, the URL is
        // still copied but not used.
        if (versionInfoModel.getPatchInfo() == null || TextUtils.isEmpty(versionInfoModel.getPatchInfo().getPatchUrl())) {
            isPatch = false;
        } else {
            isPatch = true;
        }
        if (versionInfoModel.getPatchInfo() != null) {
            newPatchUrl = versionInfoModel.getPatchInfo().getPatchUrl();
        }
        // Full-package URL and MD5 default to the main build.
        newVersionMd5 = versionInfoModel.getMd5();
        newUrl = versionInfoModel.getDownloadUrl();
        //分支地址： armeabi-v7a 用cpt的地址 arm64-v8a 用主线的地址
        if ("armeabi-v7a".equals(DeviceUtils.getAbi()) && !TextUtils.isEmpty(versionInfoModel.getCptDownloadUrl()) && !TextUtils.isEmpty(versionInfoModel.getCptVersionMD5())) {
            // On armeabi-v7a devices, the alternate URL and MD5 replace the defaults only when
            // both are non-empty, so the checksum always matches the chosen file.
            newVersionMd5 = versionInfoModel.getCptVersionMD5();
            newUrl = versionInfoModel.getCptDownloadUrl();
        }
        AppUpdateInfoDialog dialog = new AppUpdateInfoDialog(activity);
        // Update clicks request storage permission through the activity's own mechanism; download
        // starts only in onGranted or onGrant, and denial just shows a toast with the dialog left
        // open.
        dialog.setClickListener(v -> {
            if (v.getId() == R.id.btUpdate) {//立即更新
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // MainActivity and other BaseActivity subclasses each have their own permission
                // API; any other activity cannot ask, so the prompt is treated like a close.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setPermissionListener(new PermissionListener() {
                        @Override
                        public void onGranted() {
                            continueUpdate(activity);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            ToastUtil.getInstance().showCenterToast(activity, "请打开存储权限");
                        }
                    }, permissions);
                } else if (activity instanceof BaseActivity) {
                    PermissionUtil.requestPermission((BaseActivity) activity, permissions, new PermissionUtil.PermissionListener() {
                        @Override
                        public void onGrant() {
                            continueUpdate(activity);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtil.getInstance().showCenterToast(activity, "请打开存储权限");
                        }
                    });
                } else {
                    if (dialog != null) {
                        dialog.dismissUpdateDialog();
                    }
                    hasNotifyUpdate = true;
                    hasShowUpdateDialog = false;
                }
            } else if (v.getId() == R.id.ivClose) {
                if (dialog != null) {
                    dialog.dismissUpdateDialog();
                }
                // Closing marks the prompt as seen, which suppresses later non-forced prompts, and
                // re-enables checkUpdate.
                hasNotifyUpdate = true;
                hasShowUpdateDialog = false;
            }
            // Every click is reported to the analytics helper, whichever branch ran.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // versionType 1 selects the normal update title; any other value selects the invitation
        // title.
        String title = versionInfoModel.getVersionType() == 1 ? "版本更新" : "汽配龙内测邀请";
        dialog.setUpdateInfo(versionInfoModel.getVersionNo(), title,
                versionInfoModel.getContent(), (versionInfoModel.getUpdateType() == 2 ? true : force));
        // Showing a dialog on a finishing activity can fail, so the prompt is skipped in that
        // case.
        if (!activity.isFinishing()) {
            dialog.showUpdateDialog();
        }
    }

    /**
     * 显示下载提示dialog
     */
    private void showDownDialog(Activity activity) {
        //设置要显示代表文件下载进度的自定义dialog窗口
        if (mDownApkDialog == null) {
            // The dialog and its listeners are built once and reused, so the listeners keep the
            // activity from the first call.
            mDownApkDialog = new DownApkDialog(activity, R.style.dialog_update_AlertDialogStyle);
            mDownApkDialog.setOkListener("立即安装", v -> {
                // While the state is DOWN_WHAT the button only shows a wait toast; once the
                // handler sets MERGE_FAILURE, it installs the stored URI.
                if (isUpdateType == DOWN_WHAT) {//正在下载
                    Toast.makeText(activity, "正在下载,请稍后", Toast.LENGTH_LONG).show();
                } else if (isUpdateType == MERGE_FAILURE) {//文件下载完毕
                    if (data != null) {
                        installApk(activity, data);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Retry hides its own button and reruns continueUpdate, which resets paths and starts
            // a fresh download thread.
            mDownApkDialog.setCancelListener("重新安装", v -> {
                v.setVisibility(View.GONE);
                continueUpdate(activity);// 开始下载
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        try {
            mDownApkDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A fresh TimerTask is needed for each run, since a task cannot be scheduled twice.
            timerTask = getTimerTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any timer from an earlier run is cancelled first so two timers never post progress
            // at the same time.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The handler is built on the calling thread, so its messages are processed on that
            // thread's Looper; it captures the current fileApk, isPatch and timer.
            mProgressHandler = new ProgressHandler(activity, mDownApkDialog, fileApk, isPatch, timer);
            DownRunnable mDownRunnable = new DownRunnable(activity, newVersionMd5);
            // Downloading runs off the calling thread; the timer is scheduled from inside the
            // download once the connection is open.
            new Thread(mDownRunnable).start();//开启一个新的子线程用来执行下载更新
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续下载
     */
    private void continueUpdate(Activity activity) {
        // An empty path from createDir aborts with a failure toast before any dialog or thread
        // starts.
        String uri = createDir(activity);
        if (TextUtils.isEmpty(uri)) {
            Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        fileApk = new File(uri);
        // The patch sits beside the target APK, for example "x.apk" plus "x.apk.patch".
        patchApk = new File(uri + ".patch");
        showDownDialog(activity);
    }

    /**
     * 获取uri,针对android7.0之后安装build文件使用fileProvider
     */
    private Uri getFileUri(Context context, File file) {
        // Uri.EMPTY is returned if building the URI throws, and DownRunnable checks for it before
        // installing.
        Uri data = Uri.EMPTY;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                data = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Downloads the full APK or the patch, merges when needed, verifies the MD5, then installs,
     * reporting each outcome to mProgressHandler.
     */
    class DownRunnable implements Runnable {
        private Activity mActivity;
        private String mNewVersionMd5;

        DownRunnable(Activity activity, String newVersionMd5) {
            this.mActivity = activity;
            this.mNewVersionMd5 = newVersionMd5;
        }

        @Override
        public void run() {
            try {
                data = null;
                // In patch mode the patch URL is written to patchApk; otherwise the full URL goes
                // straight to fileApk.
                File file = getFileFromServer(mActivity, isPatch ? newPatchUrl : newUrl, isPatch ? patchApk : fileApk);
                Thread.sleep(1000);
                // A null return (storage unavailable) makes this call throw, which the catch turns
                // into CANNOT_DOWN_WHAT.
                if (file.exists()) {
                    //增量包与当前安装包合成新版本apk
                    if (isPatch && !BigNews.make(mActivity.getApplicationInfo().sourceDir, fileApk.getPath(), patchApk.getPath())) {
                        // The merge combines the installed APK's source path with patchApk and
                        // writes the result to fileApk; a false return reports failure and stops.
                        mProgressHandler.sendEmptyMessage(MERGE_FAILURE);
                        return;
                    }
                    // Verification is skipped when no MD5 was supplied; otherwise the merged or
                    // downloaded fileApk must match after trimming, ignoring case.
                    if (!TextUtils.isEmpty(mNewVersionMd5) && !mNewVersionMd5.trim().equalsIgnoreCase(fileMd5(fileApk))) {
                        Message message = new Message();
                        message.what = CANNOT_DOWN_WHAT;
                        mProgressHandler.sendMessage(message);
                        return;
                    }
                    // Only patch mode sends MERGE_DONE; a full download reaches its done state
                    // through progress messages that hit the bar maximum.
                    if (isPatch) {
                        mProgressHandler.sendEmptyMessage(MERGE_DONE);
                    }
                    data = getFileUri(mActivity, fileApk);
                    // The installer is launched directly from this worker thread, as well as being
                    // available later from the dialog button.
                    if (data != null && data != Uri.EMPTY) {
                        installApk(mActivity, data);
                    }
                }

            } catch (Exception e) {
                // Any exception, including network, merge-path or hashing errors, ends in the
                // generic failure message.
                Message message = new Message();
                message.what = CANNOT_DOWN_WHAT;
                mProgressHandler.sendMessage(message);
            }
        }
    }

    /**
     * Streams the file in 8 KB blocks into an MD5 digest and returns 32 lowercase hex characters,
     * two per byte; for example, byte 0x0A becomes "0a".
     */
    private static String fileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 获取TimerTask
     */
    private TimerTask getTimerTask() {
        // Each tick sends the current total as "size"; nothing is sent until mProgressHandler
        // exists.
        return new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = DOWN_WHAT;
                message.getData().putInt("size", total);
                if (mProgressHandler != null) {
                    mProgressHandler.sendMessage(message);
                }
            }
        };
    }

    /**
     * Applies download results to the dialog on the Looper thread; it holds the activity weakly,
     * but the dialog, file and timer strongly.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<Activity> mActivity;
        private Timer timer;
        private DownApkDialog downApkDialog;
        private File apkFile;
        private boolean isPatch;

        /**
         * The timer passed here is the only one this handler cancels; cancelling clears just this
         * handler's copy.
         */
        ProgressHandler(Activity activity, DownApkDialog mDownApkDialog, File file, boolean patch, Timer time) {
            this.mActivity = new WeakReference<>(activity);
            this.downApkDialog = mDownApkDialog;
            this.apkFile = file;
            this.isPatch = patch;
            this.timer = time;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_WHAT:
                    if (isPatch) {//增量
                        int patchSize = msg.getData().getInt("size");
                        // In patch mode the bar maximum is the patch length, but progress is size
                        // / 1.1 (110000 bytes shows as 100000), so it never reaches the maximum;
                        // completion comes from MERGE_DONE.
                        downApkDialog.pb_download_progress.setProgress((int) (patchSize / 1.1));
                        LogUtil.e("APPCheckUpdateUtil", "size = ");
                        // Percent is progress over maximum times 100, truncated; 500 of 2000 gives
                        // 25.
                        int presult = (int) (((float) downApkDialog.pb_download_progress.getProgress() / (float) downApkDialog.pb_download_progress.getMax()) * 100);
                        downApkDialog.tv_progress_percent.setText(presult + "%");
                    } else {
                        int size = msg.getData().getInt("size");
                        downApkDialog.pb_download_progress.setProgress(size);//设置进度条的主要进度，表示当前的下载进度
                        int result = (int) (((float) downApkDialog.pb_download_progress.getProgress() / (float) downApkDialog.pb_download_progress.getMax()) * 100);
                        downApkDialog.tv_progress_percent.setText(result + "%");
                        // Done is detected only when progress equals the maximum exactly, which
                        // unlocks the install button and stops the timer.
                        if (downApkDialog.pb_download_progress.getProgress() == downApkDialog.pb_download_progress.getMax()) {//下载完毕/
                            if (result == 100) {
                                isUpdateType = MERGE_FAILURE;
                                downApkDialog.tv_ok.setVisibility(View.VISIBLE);
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        }
                    }
                    break;
                // A successful merge forces the bar to full, sets the install-ready state and
                // stops the timer.
                case MERGE_DONE:
                    downApkDialog.pb_download_progress.setProgress(downApkDialog.pb_download_progress.getMax());
                    downApkDialog.tv_progress_percent.setText("100%");
                    isUpdateType = MERGE_FAILURE;
                    downApkDialog.tv_ok.setVisibility(View.VISIBLE);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                // A merge failure deletes fileApk, which may hold partial merge output, and
                // reveals the retry button.
                case MERGE_FAILURE:
                    Toast.makeText(mActivity.get(), "更新失败", Toast.LENGTH_SHORT).show();
                    if (apkFile != null && apkFile.exists()) {
                        boolean delete = apkFile.delete();
                        LogUtil.e("APPCheckUpdateUtil", "APPCheckUpdateUtil 更新失败，删除文件" + (!delete ? "失败" : "成功"));
                    }
                    downApkDialog.tv_cancel.setVisibility(View.VISIBLE);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                // A checksum or download error deletes fileApk and stops the timer, but does not
                // reveal the retry button.
                case CANNOT_DOWN_WHAT:
                    Toast.makeText(mActivity.get(), "更新失败", Toast.LENGTH_SHORT).show();
                    if (apkFile != null && apkFile.exists()) {
                        boolean delete = apkFile.delete();
                        LogUtil.e("APPCheckUpdateUtil", "APPCheckUpdateUtil 更新失败，删除文件" + (!delete ? "失败" : "成功"));
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                // No code shown in this class sends this message.
                case CANCEL_DOWN_WHAT:
                    Toast.makeText(mActivity.get(), "更新取消", Toast.LENGTH_SHORT).show();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 从服务器端下载新版本应用程序，并将其保存到手机的SDCard里面，
     * 其中保存的文件名字根据具体情况而定
     */
    private File getFileFromServer(Activity activity, String path, File apkFile) throws Exception {
        // Downloads only when external storage is mounted; otherwise it shows a toast and returns
        // null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //如果相等的话则表示当前的sdcard为挂载在手机上并且是可用的
            total = 0;
            // The counter is reset so progress starts from zero for each download.
            LogUtil.i("APPCheckUpdateUtil", "开始下载" + path);
            java.net.URL url = new java.net.URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            OutputStream os = null;
            BufferedInputStream bis = null;
            try {
                // Only the connect timeout is set; the bar maximum is taken from the response's
                // Content-Length.
                conn.setConnectTimeout(10000);
                //获取到文件的大小
                mDownApkDialog.pb_download_progress.setMax(conn.getContentLength());
                InputStream is = conn.getInputStream();
                bis = new BufferedInputStream(is);
                // An existing file at this path is overwritten.
                os = new BufferedOutputStream(new FileOutputStream(apkFile));
                byte[] buffer = new byte[1024];
                int len = 0;
                // Progress ticks start immediately and repeat every 1500 ms, but only if the
                // dialog is visible.
                if (timer != null && timerTask != null && mDownApkDialog.isShowing()) {//设置为每1.5s运行一次
                    timer.schedule(timerTask, 0, 750 * 2);
                }
                // Bytes are written in 1 KB chunks, and the total grows by each chunk length.
                while ((len = bis.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    total += len;
                    // Dismissing the dialog ends the loop early, and the partially written file is
                    // still returned.
                    if (!mDownApkDialog.isShowing()) {
                        break;
                    }
                }
                // The nested finally blocks close the output, then the input, then disconnect,
                // even if an earlier close throws.
                return apkFile;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
            }
        } else {
            //如果没有SD卡
            showSDCardErrorInfo(activity);
            return null;
        }
    }

    /**
     * Called only from getFileFromServer when external storage is unavailable.
     */
    private void showSDCardErrorInfo(Activity activity) {
        ToastUtil.getInstance().showCommonToast(activity, "SDCard不存在或者被写保护");
    }

    /**
     * 安装下载的app
     */
    private void installApk(Activity activity, Uri data) {
        // A null URI is ignored; Uri.EMPTY is filtered earlier by the caller.
        if (data == null) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // Both branches start a new task; on 7.0 and later the read grant lets the installer open
        // the content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A missing installer or any other start failure is caught and printed, so the user
            // sees no message.
            installIntent.setDataAndType(data, "application/vnd.android.package-archive");
            activity.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建本地使用的目录和文件
     */
    private String createDir(Activity activity) {
        // The library builds a ".apk" path under the "other" category; continueUpdate treats an
        // empty result as failure.
        return FileUtils.generatePath(activity, "other", ".apk");
    }
}
