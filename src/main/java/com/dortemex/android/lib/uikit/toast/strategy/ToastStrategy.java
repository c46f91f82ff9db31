package com.dortemex.android.lib.uikit.toast.strategy;

import android.app.Application;
import android.os.Build;
import android.widget.Toast;

import com.dortemex.android.lib.uikit.toast.Platform;
import com.dortemex.android.lib.uikit.toast.ToastParams;
import com.dortemex.android.lib.uikit.toast.config.IToastStrategy;

/**
 * 默认 Toast 策略：每次展示先取消上一个，再用 ToastParams 的样式新建一个，在主线程展示
 */
public class ToastStrategy implements IToastStrategy {

    private Application mApplication;

    /**
     * The toast on screen, cancelled before the next one shows.
     */
    private Toast mToast;

    @Override
    public void registerStrategy(Application application) {
        mApplication = application;
    }

    @Override
    public Toast createToast(ToastParams toastParams) {
        // Android 7.1 (API 25) can crash in the toast's handler when its window token is gone;
        // SafeToast guards that handler.
        Toast toast = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
                ? new SafeToast(mApplication) : new NotificationToast(mApplication);
        toast.setView(toastParams.style.createView(mApplication, toastParams));
        toast.setDuration(toastParams.duration);
        toast.setGravity(toastParams.gravity, toastParams.xOffset, toastParams.yOffset);
        return toast;
    }

    @Override
    public void showToast(final ToastParams toastParams) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                cancelToast();
                mToast = createToast(toastParams);
                mToast.show();
            }
        });
    }

    @Override
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
