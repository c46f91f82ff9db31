/*
 * Shows a loading dialog for the lifetime of one request made on behalf of an Activity, and ties
 * that request to the Activity. The constructor registers the callback with ThHttpManager under
 * the Activity's hashCode string. onCompleted and onError dismiss the dialog, dispose the request
 * and unregister under the same key. subscription() must hand over the request's Disposable before
 * onStart(), because showProgress shows nothing without a live Disposable. Cancelling the dialog,
 * or finding the Activity finishing or destroyed when the dialog is due, disposes the request.
 */
package com.dortemex.android.platform.network.callback;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.qihoo360.replugin.PluginDexClassLoader;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.network.ThHttpManager;
import com.dortemex.android.platform.network.service.IThNetworkService;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : 响应回调-带loading
 * </pre>
 */
public abstract class LoadingCallBack<T> extends PlatformCallBack<T> {
    /**
     * Stays null when the constructor gets a null reference, or one whose Activity is already
     * gone. In that case no dialog is shown and the callback is never registered or unregistered.
     */
    private WeakReference<Activity> activityWeakReference;

    private Dialog progressDialog;

    /**
     * Passed to the loading-dialog factory, together with a cancel action that disposes the
     * request.
     */
    private boolean isCanCancel;

    /**
     * The request's subscription, set by subscription(); disposed() uses it to stop delivery of
     * the result.
     */
    private Disposable disposed;

    private boolean isShowLoading;


    public LoadingCallBack(WeakReference<Activity> activityWeakReference, String requestUrl) {
        // Through the four-argument constructor this ends with needOnlyData, a cancelable dialog
        // and a shown loading dialog all set to true.
        this(activityWeakReference, true, true, requestUrl);
    }

    public LoadingCallBack(WeakReference<Activity> activityWeakReference, boolean needOnlyData, String requestUrl) {
        this(activityWeakReference, needOnlyData, true, true, requestUrl);
    }

    public LoadingCallBack(WeakReference<Activity> activityWeakReference, boolean needOnlyData, boolean isCanCancel, String requestUrl) {
        this(activityWeakReference, needOnlyData, isCanCancel, true, requestUrl);
    }


    public LoadingCallBack(WeakReference<Activity> activityWeakReference, boolean needOnlyData, boolean isCanCancel, boolean isShowLoading, String requestUrl) {
        super(needOnlyData, requestUrl);
        this.isShowLoading = isShowLoading;
        this.isCanCancel = isCanCancel;
        if (activityWeakReference != null) {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                this.activityWeakReference = activityWeakReference;
                // The key is the Activity's hashCode as a string. removeCallBack builds the same
                // key, so both need the same live Activity.
                ThHttpManager.getInstance().addCallback(activity.hashCode() + "", this);
            }
        }
    }

    private void showProgress() {
        try {
            if (!isShowLoading) {
                return;
            }
            if (activityWeakReference == null) {
                return;
            }

            Activity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            // A finishing or destroyed Activity can no longer host a dialog, so the request is
            // disposed instead of a dialog being shown.
            if (activity.isFinishing() || activity.isDestroyed()) {
                disposed();
                return;
            }
            // With no Disposable yet, or an already disposed one, there is no live request to show
            // loading for.
            if (disposed == null) {
                return;
            }
            if (disposed.isDisposed()) {
                return;
            }
            // One dialog per callback; a second onStart while a dialog exists does nothing.
            if (progressDialog == null) {
                // isPlugin's answer is passed to THServiceManager.get along with the service type.
                // The last argument runs disposed() when the user cancels the dialog.
                progressDialog = THServiceManager.get(isPlugin(activity), IThNetworkService.class).getLoadingDialog(activity, isCanCancel, () -> disposed());
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            // Dialog failures are logged and reported, but never reach the request callbacks.
            ZiyaLog.writeError("th_platform_network", "showProgress error", 4, e);
            if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
        }
    }

    public static String RE_PLUGIN_FRAMEWORK = "com.qihoo360.replugin.RePlugin";

    /**
     * Returns true only when RePlugin is present and the Activity's class was loaded by RePlugin's
     * PluginDexClassLoader, compared by class name.
     */
    private boolean isPlugin(Activity activity) {
        try {
            if (hasPluginFramework()) {
                ClassLoader classLoader = activity.getClass().getClassLoader();
                if (classLoader != null) {
                    String classLoadName = classLoader.getClass().getName();
                    return classLoadName.equals(PluginDexClassLoader.class.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Only ClassNotFoundException is handled here. Any other failure from Class.forName propagates
     * to isPlugin, which catches it and answers false.
     */
    private boolean hasPluginFramework() {
        boolean hasFramework = false;
        try {
            Class clazz = Class.forName(RE_PLUGIN_FRAMEWORK);
            if (clazz != null)
                hasFramework = true;
        } catch (ClassNotFoundException e) {
            Log.d("plugin_check", e.getMessage());
            hasFramework = false;
        }
        return hasFramework;
    }

    private void dismissProgress() {
        try {
            if (!isShowLoading) {
                return;
            }
            if (activityWeakReference == null) {
                return;
            }

            Activity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so a later showProgress creates a
            // fresh dialog.
            progressDialog = null;
        } catch (Exception e) {
            if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        showProgress();
    }

    @Override
    public void onCompleted() {
        dismissProgress();
        disposed();
        removeCallBack();
    }

    @Override
    public void onError(ThApiException e) {
        super.onError(e);
        dismissProgress();
        disposed();
        removeCallBack();
    }

    /**
     * 取消请求回调
     */
    public void disposed() {
        if (disposed != null && !disposed.isDisposed()) {
            disposed.dispose();
        }
    }

    private void removeCallBack() {
        // Needs the live Activity to rebuild the registration key; when it is gone, the method
        // returns without removing anything.
        if (activityWeakReference == null) {
            return;
        }

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        ThHttpManager.getInstance().removeCallback(activity.hashCode() + "", this);
    }

    @Override
    public void onSuccess(String data) {
        // The dialog is dismissed before super.onSuccess, so it is already gone when success() or
        // error() runs.
        dismissProgress();
        super.onSuccess(data);
    }

    @Override
    public void subscription(Disposable disposable) {
        disposed = disposable;
    }

    @Override
    public void cancel() {
        // After the base class's cancel handling, dismisses the dialog and then disposes the
        // request.
        super.cancel();
        ZiyaLog.writeError("th_platform_network", "responseLoadingCallBack cancel", 4);
        dismissProgress();
        disposed();
    }

}
