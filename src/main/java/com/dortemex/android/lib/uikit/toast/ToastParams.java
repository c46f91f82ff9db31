/*
 * Carries one toast's text, extra line, icon, duration, gravity, offsets, strategy and style from
 * THToast.show() to the strategy's showToast; duration defaults to Toast.LENGTH_SHORT.
 */
package com.dortemex.android.lib.uikit.toast;

import android.widget.Toast;

import com.dortemex.android.lib.uikit.toast.config.IToastStrategy;
import com.dortemex.android.lib.uikit.toast.config.IToastStyle;

public class ToastParams {

    public String text;

    public int duration = Toast.LENGTH_SHORT;

    public String additionalText;

    public String icon;

    public IToastStrategy strategy;

    public IToastStyle<?> style;

    public int gravity,xOffset,yOffset;
}
