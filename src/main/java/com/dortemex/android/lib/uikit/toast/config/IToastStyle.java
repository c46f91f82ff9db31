package com.dortemex.android.lib.uikit.toast.config;

import android.content.Context;
import android.view.View;

import com.dortemex.android.lib.uikit.toast.ToastParams;

/**
 * ToastParams style
 */
public interface IToastStyle<V extends View> {

    /**
     * create auto contains ImageView and TextView View.
     */
    V createView(Context context, ToastParams params);
}
