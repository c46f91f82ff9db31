/*
 * Shows a loading indicator by adding an inflated layout straight onto the activity's content
 * FrameLayout rather than opening a dialog window. The layout is inflated once in the constructor.
 * showDialog adds that same view and hideDialog removes it, so repeated calls toggle one instance.
 */
package com.lanrevik.renvara.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrevik.renvara.R;

/**
 * 圆形进度条
 */
public class LoadingProgressBar {
    private Activity mActivity;
    private FrameLayout mRootContainer;
    private View load_view;

    public LoadingProgressBar(Activity activity) {
        this.mActivity = activity;
        //获取屏幕上显示的最顶层的原始View，然后在最顶层加了一个加载页面
        mRootContainer = (FrameLayout) mActivity.findViewById(android.R.id.content);
        //添加loading_view菊花进度条
        load_view = View.inflate(mActivity, R.layout.loading_dailog, null);

    }

    public void showDialog() {
        //如果已经加载上了就不要再加载
        if (load_view != null && load_view.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mRootContainer.addView(load_view);
    }

    public void hideDialog() {
        // Because removal happens only when the parent is the content container, hideDialog does
        // nothing when the view is already hidden.
        if (load_view != null && load_view.getParent() == mRootContainer) {
            mRootContainer.removeView(load_view);
        }
    }
}
