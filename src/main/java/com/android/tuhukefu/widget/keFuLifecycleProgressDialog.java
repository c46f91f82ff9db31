/*
 * A ProgressDialog that will not show when its owner activity is finishing or destroyed. After
 * showing inside a FragmentActivity, it dismisses itself when that activity's lifecycle reaches
 * onDestroy. Both the check and the observer rely on getOwnerActivity, so when no owner is set the
 * dialog shows normally and gets no lifecycle observer.
 */
package com.android.tuhukefu.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class keFuLifecycleProgressDialog extends ProgressDialog {

    public keFuLifecycleProgressDialog(Context context) {
        super(context);
    }

    public void show() {

        // A null owner is not an Activity, so the check passes and the dialog shows.
        if (isActivityDestroyed(getOwnerActivity())) {
            return;
        }

        super.show();

        if (getOwnerActivity() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getOwnerActivity();
            // A new observer is added on each show call, so repeated shows register several; each
            // one dismisses the dialog on destroy only if it is still showing.
            activity.getLifecycle().addObserver(new BaseLifecycleObserver(this));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityDestroyedInMr1(Activity activity){
        return activity.isDestroyed();
    }

    /**
     * Checks if activity is finishing or destroyed (SDK17+)
     */
    private boolean isActivityDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            if (activity.isFinishing())
                return true;
            // Below API 17, only isFinishing is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isActivityDestroyedInMr1(activity))
                return true;
        }

        return false;
    }

    private static class BaseLifecycleObserver implements DefaultLifecycleObserver {

        private ProgressDialog mDialog;

        BaseLifecycleObserver(ProgressDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {

        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {

        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {

        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {

        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {

        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // Only onDestroy acts; the other lifecycle callbacks are left empty.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
