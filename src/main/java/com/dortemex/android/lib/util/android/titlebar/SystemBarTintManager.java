/*
 * The constructor adds a hidden, full-width View, as tall as the status bar, to the top of the
 * window's decor view. setStatusBarTintEnabled shows or hides it, and setStatusBarTintResource
 * paints it. Nothing here changes the status bar itself, so the tint shows only where the window
 * lets content draw under the bar.
 */
package com.dortemex.android.lib.util.android.titlebar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortemex.android.lib.util.ScreenUtils;

/**
 * 在透明状态栏下方铺一块着色的 View，作为状态栏背景
 */
public class SystemBarTintManager {

    private final View statusBarTintView;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        // The cast needs the decor view to be a ViewGroup. FrameLayout params with top gravity pin
        // the tint to the top edge.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // The flag mirrors the visibility, so isStatusBarTintEnabled needs no view query.
        statusBarTintEnabled = enabled;
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isStatusBarTintEnabled() {
        return statusBarTintEnabled;
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }
}
