/*
 * Installs freshly unpacked directories by renaming them onto their target folder, unless
 * something is using that folder. Folders are reference-counted per name through lockFolder and
 * releaseFolder, and WebView ids held in a set block renames of public. A blocked call is parked
 * in mRenameJob, one entry per name with newer calls replacing older ones, and is rerun when the
 * last lock for that name is released. Every state change happens under the instance monitor; Java
 * monitors are reentrant, so the release methods can call renameFile while holding it.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.util.ZipUtils;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/*
    文件重命名基本上是立即就能完成的，但是考虑也仍然需要保持环境的正确性，这里做的方案是：
    但凡有WebView在使用这个目录，就不会重命名
 */
public class ResLockManager {

    static final String TAG = "ResLockManager";
    /**
     * An eagerly created singleton; the private constructor keeps it the only instance.
     */
    static ResLockManager mInstance = new ResLockManager();

    /**
     * The lock count per name; an entry exists only while its count is positive.
     */
    HashMap<String, Integer> mResLockMap = new HashMap<>();// acquire+1

    /**
     * A set, so locking the same WebView id twice counts once, and a single release clears it.
     */
    Set<Integer> mWebViewLockSet = new HashSet<>();// 场景加载的时候会+1

    /**
     * At most one pending rename per name; a later blocked call for the same name replaces the
     * earlier one.
     */
    HashMap<String, RenameObj> mRenameJob = new HashMap<>();

    PubRenameListener pubRenameListener = null;
    /**
     * True while a public rename is in progress; it can also be set from outside.
     */
    boolean pubOnRename = false;

    private ResLockManager() {

    }

    public static ResLockManager getInstance() {
        return mInstance;
    }

    // 执行重命名目录动作
    public int renameFile(String name, String source, String target, HybridFileLoadListener loadListener) {
        synchronized (this) {
            // Any positive folder lock defers the job, for public and for other names alike,
            // before the WebView check is reached.
            Integer lockCount = mResLockMap.get(name);
            if (lockCount != null && lockCount > 0) {
                // add to job
                mRenameJob.put(name, new RenameObj(name, source, target, loadListener));
                LogUtil.d("JsBridgeDebug status " + name + "重命名阻塞ew status=" + (EWSDK.getInstance().getEWCurrentStatus
                        () == 1 ? "cache" : "asset"));
                return 2; // ret= 2
            }
            if (TextUtils.equals("public", name)) {
                if (!mWebViewLockSet.isEmpty()) {
                    mRenameJob.put(name, new RenameObj(name, source, target, loadListener));
                    LogUtil.d("JsBridgeDebug status " + name + "Pub重命名阻塞,有场景在加载ew status=" + (EWSDK.getInstance()
                            .getEWCurrentStatus
                                    () == 1 ? "cache" : "asset"));
                    return 2; // ret= 2
                }
            }
            //ret=1 等于1 的时候没有成功也没有阻塞，等于0就是成功了
            LogUtil.d("JsBridgeDebug status " + name + "重命名开始ew status=" + (EWSDK.getInstance().getEWCurrentStatus() ==
                    1 ? "cache" : "asset"));
            // Result codes are 0 for installed and 1 for failed; 2, for deferred, is returned
            // above.
            int ret = 1;
            try {
                if (TextUtils.equals("public", name)) {
                    LogUtil.d("JsBridgeDebug status Pub重命名开始ew status=" + (EWSDK.getInstance().getEWCurrentStatus() ==
                            1
                            ? "cache" : "asset"));
                    pubOnRename = true;
                }
                File source_dir = new File(source);
                File target_dir = new File(target);
                LogUtil.d("JsBridgeDebug rename" + target);

                // The target is emptied first so renameTo can move the source into its place; if
                // renameTo fails, the source is copied over and then deleted, and only a failed
                // copy yields 1.
                ZipUtils.deleteAllFiles(target_dir);
                if (source_dir.renameTo(target_dir)) { // 重命名
                    LogUtil.d("JsBridgeDebug rename success");
                    ret = 0;
                } else {
                    LogUtil.d("JsBridgeDebug rename fail");
                    if (!ZipUtils.copyFolder(source, target)) {
                        if (loadListener != null) loadListener.onFailed("复制文件错误");
                        ret = 1;
                    } else {
                        ZipUtils.deleteAllFiles(source_dir);
                        ret = 0;
                    }
                }
                // onSuccess is called only for 0; a failed copy has already called onFailed.
                if (loadListener != null && ret == 0) {
                    loadListener.onSuccess();
                }
                // For public, onFinish fires and the flag resets whether the move succeeded or the
                // copy failed; the catch block below does the same on exceptions.
                if (TextUtils.equals("public", name)) {
                    LogUtil.d("JsBridgeDebug status Pub重命名成功ew status=" + (EWSDK.getInstance().getEWCurrentStatus() ==
                            1
                            ? "cache" : "asset"));
                    if (pubRenameListener != null) {
                        pubRenameListener.onFinish();
                    }
                    pubOnRename = false;
                }
                LogUtil.d("JsBridgeDebug status " + name + "重命名完成ew status=" + (EWSDK.getInstance().getEWCurrentStatus() ==
                        1 ? "cache" : "asset"));
            } catch (Exception e) {
                e.printStackTrace();
                ret = 1;
                if (loadListener != null) loadListener.onFailed("复制文件异常 " + e.getLocalizedMessage());
                if (TextUtils.equals("public", name)) {
                    LogUtil.d("JsBridgeDebug status Pub重命名失败ew status=" + (EWSDK.getInstance().getEWCurrentStatus() ==
                            1
                            ? "cache" : "asset"));
                    if (pubRenameListener != null) {
                        pubRenameListener.onFinish();
                    }
                    pubOnRename = false;
                }
                LogUtil.d("JsBridgeDebug status " + name + "重命名异常ew status=" + (EWSDK.getInstance().getEWCurrentStatus() ==
                        1 ? "cache" : "asset"));
            }
            return ret;
        }
    }

    // 获取特定的WebView 访问这里不能让更新
    public void lockWebView(int webView) {
        synchronized (this) {
            mWebViewLockSet.add(webView);
            LogUtil.d("JsBridgeDebug status 场景加载,锁定WebView使Pub不能重命名, WebView=" + webView);
        }
    }

    // 释放特定的WebView 访问这里不能让更新
    // 这里的执行流程是check job的完成
    public void releaseWebView(int webView) {
        synchronized (this) {
            mWebViewLockSet.remove(webView);
            LogUtil.d("JsBridgeDebug status 场景加载结束,释放WebView使Pub执行重命名动作,WebView=" + webView);
            // 查看是否可以做下载更新的工作
            if (mWebViewLockSet.isEmpty()) {
                // Only the pending public job waits on WebViews; once none remain it is retried,
                // and it is kept if a folder lock still defers it with result 2.
                RenameObj obj = mRenameJob.get("public");
                if (obj != null)
                {
                    int result = renameFile(obj.name, obj.source, obj.target, obj.callback);
                    LogUtil.d("JsBridgeDebug status" + obj.name + " rename result = " + result);
                    if (result != 2) {
                        mRenameJob.remove("public");
                    }
                }
            }

        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    public void lockFolder(String name)
    {
        synchronized (this) {
            // Two locks make the count 2; the first release stores 1, and the second removes the
            // entry and runs any pending job for that name.
            Integer ref = mResLockMap.get(name);
            if (ref == null) {
                ref = 1;
            } else {
                ref = ref + 1;
            }
            mResLockMap.put(name, ref);
        }
    }

    public void releaseFolder(String name) {
        synchronized (this) {
            Integer ref = mResLockMap.get(name);
            // Releasing a name that holds no lock throws.
            if (ref == null) {
                throw new IllegalArgumentException("");
            }
            ref = ref - 1;
            if (ref == 0) {
                mResLockMap.remove(name);
                RenameObj obj = mRenameJob.get(name);
                if (obj != null) {
                    checkWaitRenameJob(name);
                }
            } else if (ref < 0) {
                throw new IllegalStateException("");
            } else {
                mResLockMap.put(name, ref);
            }
        }
    }

    /**
     * Retries the pending rename for the given name, if there is one, and drops it unless it is
     * deferred again.
     */
    public void checkWaitRenameJob(String context) {
        Log.i("JsBridgeDebug", "checkWaitRenameJob  " + context);
        synchronized (this) {
            int size = mResLockMap.size();
            RenameObj obj = mRenameJob.get(context);
            if (obj != null)
            {
                int ret = renameFile(obj.name, obj.source, obj.target, obj.callback);
                LogUtil.e("#### " + obj.name + " rename result = " + ret);
                if (ret != 2) {
                    mRenameJob.remove(context);
                }
            }
        }
    }

    public void setPubRenameListener(PubRenameListener pubRenameListener) {
        this.pubRenameListener = pubRenameListener;
    }

    public void removePubRenameListener(PubRenameListener pubRenameListener) {
        // Clears the listener only when the same instance is registered, so a different
        // registration stays in place.
        if (this.pubRenameListener == pubRenameListener) {
            this.pubRenameListener = null;
        }
    }

    public boolean isPubOnRename() {
        return pubOnRename;
    }

    public void setPubOnRename(boolean pubOnRename) {
        this.pubOnRename = pubOnRename;
    }

    /**
     * Holds the arguments of a deferred renameFile call, which are replayed unchanged later.
     */
    static class RenameObj {
        public String name;
        public String source;
        public String target;
        public HybridFileLoadListener callback;

        public RenameObj(String name, String source, String target, HybridFileLoadListener nativeRecv ) {
            this.name = name;
            this.source = source;
            this.target = target;
            this.callback = nativeRecv;
        }
    }
}
