/*
 * Ties a Dialog to the Activity behind its context. Once registered with the Application, every
 * Activity destruction reaches onActivityDestroyed, which compares the destroyed Activity with the
 * one found by unwrapping the dialog's context. On a match it dismisses the dialog, drops it and
 * unregisters.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

/**
 * Closes the bottom popup when the Activity it was created with is destroyed, so its window does
 * not leak, then unregisters itself.
 */
public class THBaseBottomPopupActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private Dialog mDialog;

    public THBaseBottomPopupActivityLifecycleCallbacks(Dialog dialog) {
        mDialog = dialog;
    }

    /**
     * Walks down ContextWrapper base contexts until an Activity turns up. It returns null when the
     * chain ends at a context that is not a wrapper, so a dialog built on an application context
     * never matches.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destruction of any other Activity is ignored, so the callback stays registered until its
        // own Activity goes.
        if (mDialog == null || findActivity(mDialog.getContext()) != activity) {
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Clearing the field makes later calls return early and releases the dialog reference.
        mDialog = null;
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
