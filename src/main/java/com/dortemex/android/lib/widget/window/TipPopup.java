/*
 * Shows a small bubble tip next to a target view, with a triangle image pointing at it. The
 * constructor inflates the layout and keeps the four triangle views. setIsBottom and then
 * setIsRight choose which triangle is visible. show either drops the bubble below the anchor or
 * lifts it above the anchor. When a NestedScrollView is linked, every scroll checks again whether
 * the anchor is on screen and then shows or dismisses the bubble.
 */
package com.dortemex.android.lib.widget.window;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dortemex.android.lib.widget.R;

public class TipPopup extends PopupWindow {

    private TextView tv_tip;
    private ImageView iv_triangle_top_right;
    private ImageView iv_triangle_bottom;
    private ImageView iv_triangle_bottom_right;
    private ImageView iv_triangle_top;
    private RelativeLayout rl_tip;
    /**
     * Read by both setIsRight and show, so setIsBottom has to run before setIsRight for the
     * right-hand triangle to be picked on the correct side.
     */
    private boolean isBottom;//气泡是否在下面
    /**
     * Set only by show, so it stays null until the first show; until then the scroll listener
     * finds it invisible and dismisses.
     */
    private View targetView;//目标View
    private boolean isNeedListener;//是否需要监听滑动

    public TipPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_tip_popup, null);

        tv_tip = view.findViewById(R.id.tv_tip);
        rl_tip = view.findViewById(R.id.rl_tip);
        iv_triangle_bottom = view.findViewById(R.id.iv_triangle_bottom);
        iv_triangle_top_right = view.findViewById(R.id.iv_triangle_top_right);
        iv_triangle_bottom_right = view.findViewById(R.id.iv_triangle_bottom_right);
        iv_triangle_top = view.findViewById(R.id.iv_triangle_top);

        setContentView(view);
    }

    public TipPopup setTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            tv_tip.setText(tip);
        }
        return this;
    }

    public TipPopup initPopup() {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.AlertDialogStyle);
        // The tip never takes focus and outside touches do not close it; it stays up until
        // dismissDialog runs or a scroll hides the anchor.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        return this;
    }

    public TipPopup setIsBottom(boolean bottom) {
        isBottom = bottom;
        if (isBottom) {//气泡在下面
            iv_triangle_bottom.setVisibility(View.GONE);
            iv_triangle_top.setVisibility(View.VISIBLE);
        } else {
            iv_triangle_bottom.setVisibility(View.VISIBLE);
            iv_triangle_top.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Acts only when isRight is true; passing false changes nothing.
     */
    public TipPopup setIsRight(boolean isRight) {
        if (isRight) {//箭头在右方
            if (isBottom) {//气泡在下面
                iv_triangle_top.setVisibility(View.GONE);
                iv_triangle_top_right.setVisibility(View.VISIBLE);
            } else {
                iv_triangle_bottom.setVisibility(View.GONE);
                iv_triangle_bottom_right.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public TipPopup show(View view) {
        // Calls made while the tip is already up do nothing, so the scroll listener can call show
        // on every scroll event without opening a second window.
        if (!this.isShowing()) {
            targetView = view;
            if (isBottom) {
                //气泡在下面
                if (judgeViewVisible())
                    this.showAsDropDown(view);
            } else {
                if (judgeViewVisible()) {
                    // Both measure specs are 0, which means UNSPECIFIED, so the content reports
                    // its natural height before it is attached. Example: a 40 px anchor and a 60
                    // px tip give a y offset of -100, which moves the tip from below the anchor's
                    // bottom edge so it ends at the anchor's top edge.
                    this.getContentView().measure(0, 0);
                    int height = this.getContentView().getMeasuredHeight();
                    this.showAsDropDown(view, 0, -(view.getHeight() + height));
                }
            }
        }
        return this;
    }

    public void dismissDialog() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * 是否需要监听父滑动
     */
    public void setNeedListener(boolean needListener) {
        isNeedListener = needListener;
    }

    /**
     * 获取父滑动
     */
    public TipPopup setRelativeScrollView(NestedScrollView nestedScrollView) {
        isNeedListener = true;
        // NestedScrollView holds a single scroll listener, so this replaces any listener set
        // earlier. The isNeedListener flag is checked on each event, so setNeedListener(false)
        // silences the listener without removing it.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (isNeedListener) {
                if (judgeViewVisible())
                    show(targetView);
                else
                    dismissDialog();
            }
        });
        return this;
    }

    /**
     * 判断目标view是否可见
     */
    private boolean judgeViewVisible() {
        if (targetView != null) {
            Rect anchorAf = new Rect();
            // getGlobalVisibleRect returns true when any part of the view is on screen; the
            // rectangle it fills is not used.
            return targetView.getGlobalVisibleRect(anchorAf);
        }
        return false;
    }

    public RelativeLayout getRl_tip() {
        return rl_tip;
    }
}
