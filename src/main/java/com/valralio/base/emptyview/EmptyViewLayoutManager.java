/*
 * Puts one placeholder view into a container so that it fills it, and can take it out again. The
 * fluent setters only record values. setEmpty inflates a new view each time it adds one and
 * applies the tip text, image and background at that moment, so changes made while a view is
 * showing take effect only the next time one is added. mEmptyView keeps the last view added, which
 * lets setEmpty skip a container that already shows it and lets removeEmpty find it.
 */
package com.valralio.base.emptyview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows an "empty" layout over a container when a list has no data, and takes it away again.
 * The tip text, tip image and background set here are applied each time the layout is shown.
 */
public class EmptyViewLayoutManager {
    /**
     * 0 means no layout, and setEmpty then adds a bare View.
     */
    private int mLayoutRes;
    /**
     * 0 means the tip text is not set; mTipImageId uses 0 the same way for the image.
     */
    private int mTipMsgId;
    private String mTipMsg;
    private int mTipImageId;
    private int mTipImageRes;
    /**
     * Boxed so that null can mean no background, because every int, 0 included, is a usable color.
     */
    private Integer mBackgroundColor;
    private View mEmptyView;

    public static EmptyViewLayoutManager newInstance() {
        return new EmptyViewLayoutManager();
    }

    public static EmptyViewLayoutManager newInstance(int layoutRes) {
        return new EmptyViewLayoutManager().setLayoutRes(layoutRes);
    }

    public EmptyViewLayoutManager setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public EmptyViewLayoutManager setTipMsg(int viewId, String msg) {
        mTipMsgId = viewId;
        mTipMsg = msg;
        return this;
    }

    public EmptyViewLayoutManager setTipImage(int viewId, int imageRes) {
        mTipImageId = viewId;
        mTipImageRes = imageRes;
        return this;
    }

    public EmptyViewLayoutManager setBackGround(int color) {
        mBackgroundColor = color;
        return this;
    }

    public void setEmpty(ViewGroup container) {
        if (container == null) {
            return;
        }
        // The view is already in this container, so returning here keeps repeated calls from
        // stacking copies.
        if (mEmptyView != null && mEmptyView.getParent() == container) {
            return;
        }
        // Removes the previous view only if it sits in this container; a view shown in a different
        // container stays where it is.
        removeEmpty(container);
        View emptyView = mLayoutRes != 0
                ? LayoutInflater.from(container.getContext()).inflate(mLayoutRes, container, false)
                : new View(container.getContext());
        if (mTipMsgId != 0) {
            View tip = emptyView.findViewById(mTipMsgId);
            // An id that is not in the layout, or that belongs to something other than a TextView,
            // is skipped without error.
            if (tip instanceof TextView) {
                ((TextView) tip).setText(mTipMsg);
            }
        }
        if (mTipImageId != 0) {
            View image = emptyView.findViewById(mTipImageId);
            if (image instanceof ImageView) {
                ((ImageView) image).setImageResource(mTipImageRes);
            }
        }
        if (mBackgroundColor != null) {
            emptyView.setBackgroundColor(mBackgroundColor);
        }
        // MATCH_PARENT in both directions so the placeholder fills the container.
        container.addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = emptyView;
    }

    public void removeEmpty(ViewGroup container) {
        if (container != null && mEmptyView != null && mEmptyView.getParent() == container) {
            // mEmptyView keeps its reference after removal; its parent is then no longer the
            // container, so the next setEmpty inflates a new view.
            container.removeView(mEmptyView);
        }
    }
}
