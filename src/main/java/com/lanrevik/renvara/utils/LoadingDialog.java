/*
 * Shows a blocking loading overlay by inflating R.layout.loading_dailog and adding it as the
 * topmost child of a ViewGroup supplied by the caller, then removes it again. A lazily created
 * static instance is shared, and it holds at most one overlay at a time. Each show method returns
 * early while load_view is set. DissLoading removes the view and clears both load_view and the
 * static instance, so the next getInstance call builds a new object.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrevik.renvara.R;

public class LoadingDialog {
    private ViewGroup viewgroup;
    private View load_view;
    private static LoadingDialog loading;
    private RelativeLayout frame_respond;

    //单例模式创建dialog
    public static LoadingDialog getInstance() {
        // Creates the instance under the class lock, and only when none exists yet.
        if (loading == null) {
            synchronized (LoadingDialog.class) {
                if (loading == null) {
                    loading = new LoadingDialog();
                }
            }
        }
        return loading;
    }

    //单例模式返回dialog
    public static LoadingDialog getLoadingDialog() {
        // Unlike getInstance, this never creates an instance, so it returns null after DissLoading
        // until getInstance is called again.
        return loading;
    }

    public synchronized void ShowLoading(Context context, ViewGroup viewgroup, boolean isCanCelCallback) {

        // A second show while an overlay is held is ignored, even when it names a different
        // ViewGroup.
        if (load_view != null) {
            return;
        }
        this.viewgroup = viewgroup;
        load_view = View.inflate(context, R.layout.loading_dailog, null);
        frame_respond = (RelativeLayout) load_view.findViewById(R.id.frame_respond);
        // Making the root focusable and clickable lets the overlay consume touches, so the views
        // beneath it cannot be tapped.
        frame_respond.setFocusable(true);
        frame_respond.setClickable(true);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Index getChildCount() places the overlay last, drawn above the existing children and
        // filling the parent.
        this.viewgroup.addView(load_view, this.viewgroup.getChildCount(), params);
    }


    public synchronized void ShowLoading_Lockfull(Context context, ViewGroup viewgroup, boolean isCanCelCallback, int ViewWidth) {

        if (load_view != null) {
            return;
        }
        this.viewgroup = viewgroup;
        load_view = View.inflate(context, R.layout.loading_dailog, null);
        frame_respond = (RelativeLayout) load_view.findViewById(R.id.frame_respond);

        // Clearing the frame's children leaves an empty full-size layer that still blocks touches
        // but shows none of the layout's inner content.
        frame_respond.removeAllViews();

        frame_respond.setFocusable(true);
        frame_respond.setClickable(true);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        this.viewgroup.addView(load_view, this.viewgroup.getChildCount(), params);
    }


    public synchronized void ShowLoading_Lockfull_X(Context context, ViewGroup viewgroup, boolean isCanCelCallback, int ViewWidth, boolean IS_X) {

        if (load_view != null) {
            return;
        }
        this.viewgroup = viewgroup;
        load_view = View.inflate(context, R.layout.loading_dailog, null);
        frame_respond = (RelativeLayout) load_view.findViewById(R.id.frame_respond);

        // The frame is cleared only when IS_X is true; otherwise this behaves like ShowLoading.
        if (IS_X == true) {
            frame_respond.removeAllViews();
        }

        frame_respond.setFocusable(true);
        frame_respond.setClickable(true);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        this.viewgroup.addView(load_view, this.viewgroup.getChildCount(), params);
    }

    public synchronized boolean DissLoading(Context context) {
        // The view is detached only while the static instance, the target group and the overlay
        // all exist. The fields are cleared in every case, and the method always returns true.
        if (loading != null && viewgroup != null && load_view != null) {
            viewgroup.removeView(load_view);
        }

        load_view = null;
        loading = null;
        return true;
    }
}
