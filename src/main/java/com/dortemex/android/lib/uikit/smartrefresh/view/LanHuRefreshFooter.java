/*
 * Supplies the pull-up footer view for a SmartRefreshLayout. Every constructor leads to the
 * four-argument one, which calls initView to add a centered horizontal row holding a
 * THLoadingPullView. The refresh layout drives the footer through the RefreshFooter callbacks, and
 * only onPullingUp does any work: it stretches each visible child over the footer's current
 * bounds. onLayout is empty, so children are placed only while pulling, and onMeasure sizes the
 * footer from its suggested minimum rather than from its child.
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
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 蓝湖项目用上拉加载
 */
public class LanHuRefreshFooter extends LinearLayout implements RefreshFooter {

    public LanHuRefreshFooter(Context context) {
        this(context, null);
    }

    public LanHuRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanHuRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here; the four-argument LinearLayout constructor it calls
     * exists from Android API level 21.
     */
    public LanHuRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Builds the row that onPullingUp later stretches over the footer, with the loading view
     * centered inside it.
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
        // The size from super.onMeasure is replaced. An EXACTLY spec of 150px gives a height of
        // 150. An AT_MOST spec of 300px, with no minimum height and no background, gives 0, since
        // resolveSize keeps the smaller value.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Translate makes the footer move along with the content as it is pulled.
     */
    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int extendHeight) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Lays each non-gone child out from (0,0) to the footer's width and height as they
                // stand at this callback.
                child.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }

    /**
     * Returns 0 with no finish animation, so closing the footer is not delayed for one.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public boolean setLoadmoreFinished(boolean finished) {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * Left empty, so a layout pass positions no children; they are placed only by onPullingUp, and
     * stay unplaced before the first pull.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onLoadmoreReleased(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {

    }
}
