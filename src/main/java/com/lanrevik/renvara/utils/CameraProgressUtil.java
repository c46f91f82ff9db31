/*
 * Shows and hides a full-size loading overlay inside a container the caller supplies.
 * ShowLoading() inflates the layout once and makes its root frame focusable and clickable, so
 * touches land on the overlay rather than the views beneath. It then adds the overlay as the top
 * child unless the view already has a parent. DissLoading() removes the overlay from the last
 * container and drops the view, so the next ShowLoading() inflates it afresh.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrevik.renvara.R;

public class CameraProgressUtil {

    private View load_view;
    private ViewGroup contentView;
    private RelativeLayout frame_respond;

    /**
     * 加载显示层
     *
     * @param context
     */
    public void ShowLoading(Context context, ViewGroup view) {
        if (load_view == null) {
            load_view = LayoutInflater.from(context).inflate(R.layout.loading_dailog, null);
            frame_respond = load_view.findViewById(R.id.frame_respond);
            frame_respond.setFocusable(true);
            frame_respond.setClickable(true);
        }
        // contentView is overwritten on each call, so DissLoading() removes the overlay only from
        // the most recent container.
        contentView = view;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The y40 bottom margin leaves that strip of the container uncovered.
        layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.y40);
        if (load_view.getParent() == null) {
            contentView.addView(load_view, contentView.getChildCount(), layoutParams);
        }
    }

    /**
     * 卸载
     *
     * @param context
     */
    public boolean DissLoading(Context context) {
        if (contentView != null && load_view != null) {
            contentView.removeView(load_view);
        }
        load_view = null;
        return true;
    }
}
