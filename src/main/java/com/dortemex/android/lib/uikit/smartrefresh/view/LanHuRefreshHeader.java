/*
 * Supplies the pull-down header view for a SmartRefreshLayout. The constructors lead to the
 * four-argument one, and initView adds a centered horizontal row holding a THLoadingPullView. Of
 * the RefreshHeader callbacks only onPullingDown does work, stretching each visible child across
 * the header's current size. onLayout is empty, so children are placed only there. onMeasure asks
 * for a 56dp height within the parent's limits.
 */
package com.dortemex.android.lib.uikit.smartrefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.lib.uikit.loading.THLoadingPullView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * Description: 蓝湖header
 */
public class LanHuRefreshHeader extends LinearLayout implements RefreshHeader {

    public LanHuRefreshHeader(Context context) {
        this(context, null);
    }

    public LanHuRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanHuRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Shorter constructors end here; this LinearLayout super constructor exists from Android API
     * level 21.
     */
    public LanHuRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Adds the row that onPullingDown later stretches over the header.
     */
    private void initView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        THLoadingPullView pullView = new THLoadingPullView(context);
        linearLayout.addView(pullView);

        addView(linearLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size from super.onMeasure. The height request is dp2px(56), so an AT_MOST
        // spec larger than that gives dp2px(56), and an EXACTLY spec of 100px gives 100. The width
        // falls back to the suggested minimum, which under AT_MOST is 0 when there is no
        // background or minimum width.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(THUiKitDensityUtil.dp2px(56), heightMeasureSpec));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate keeps the header moving together with the content while it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Fills the header from (0,0) with each non-gone child, at the size the header has
                // at this callback.
                child.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }

    /**
     * Returns 0 with no finish animation, so closing the header is not delayed for one.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * Empty, so layout passes leave children where onPullingDown last put them, or unplaced before
     * the first pull.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public void onRefreshReleased(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }
}
