package com.dortemex.android.lib.uikit.toast.config;

import android.app.Application;
import android.widget.Toast;

import com.dortemex.android.lib.uikit.toast.ToastParams;

/**
 * Builds, shows and cancels toasts described by ToastParams; registerStrategy gives an
 * implementation the Application.
 */
public interface IToastStrategy {

    /**
     * 注册到具体业务
     *
     * @param context 上下文
     */
    void registerStrategy(Application context);

    /**
     * 创建{link android.widget.Toast}
     *
     * @param toastParams ToastParams
     * @return Toast
     */
    Toast createToast(ToastParams toastParams);

    /**
     * 展示土司
     *
     * @param toastParams ToastParams
     */
    void showToast(ToastParams toastParams);

    /**
     * 取消Toast
     */
    void cancelToast();

}
