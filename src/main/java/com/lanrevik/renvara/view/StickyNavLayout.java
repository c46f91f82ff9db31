/*
 * A vertical LinearLayout that acts as nested-scrolling parent for refreshLayout. It scrolls
 * itself between 0 and topHeight to hide or reveal a top area before the list scrolls.
 * onFinishInflate binds the children by id. onMeasure sizes the top area from the screen width,
 * gives refreshLayout the remaining height and updates topHeight. scrollTo clamps every move to
 * that range. Pre-scroll steps and pre-flings driven by the OverScroller are taken here until the
 * top is fully hidden. computeScroll advances those flings frame by frame.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;
import com.yc.cn.ycbannerlib.banner.BannerView;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {


    private BannerView viewpager;


    /**
     * These views are bound in onFinishInflate and used by onMeasure and the nested-scroll
     * callbacks, so the inflated layout must contain all these ids.
     */
    LinearLayout ll_bar;
    RelativeLayout topview;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    HorizontalScrollView horizontal_category;

    /**
     * This is the largest allowed scrollY. It starts from the attribute in pixels and is
     * recomputed in onMeasure and onSizeChanged; it is 0 whenever topview is not visible.
     */
    private int topHeight = 50;
    /**
     * A running total of the scroll taken in onNestedPreScroll: positive while the top hides,
     * negative while it shows. Flings are not counted.
     */
    private int consumedDy = 0;
    /**
     * Records the axes of the accepted nested scroll and clears them on stop.
     */
    private final NestedScrollingParentHelper helper;
    /**
     * Used only to pass the child's post-scroll figures further up in onNestedScroll.
     */
    private final NestedScrollingChildHelper mChildHelper;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    /**
     * Runs the flings started by fling(); computeScroll reads it each frame.
     */
    OverScroller mScroller;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyNavLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StickyNavLayout, defStyle, 0);

        // getDimension returns pixels, and the cast drops the fraction.
        topHeight = (int) ta.getDimension(R.styleable.StickyNavLayout_top_view_height, 50);
        ta.recycle();

        helper = new NestedScrollingParentHelper(this);
        mChildHelper = new NestedScrollingChildHelper(this);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (topview.getVisibility() == View.VISIBLE) {
            // Child 0 is measured exactly at screen width minus 20 dp, with a height of
            // screenWidth·375/(750 − 20 dp). If the screen is 1080 px and dip2px(20) is 60, that
            // gives 1020 × 586.
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(MassageUtils.getSceenWidth() - MassageUtils.dip2px(20), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (MassageUtils.getSceenWidth() * 375f / (750 - MassageUtils.dip2px(20))), MeasureSpec.EXACTLY));
            ViewGroup.LayoutParams layoutParams = refreshLayout.getLayoutParams();
            if (horizontal_category.getVisibility() == View.VISIBLE) {
                // refreshLayout is given this view's height minus the category bar (when visible)
                // and ll_bar, so the list fills what remains once the top is scrolled away. The
                // new height takes effect on a later measure pass.
                layoutParams.height = getMeasuredHeight() - horizontal_category.getMeasuredHeight() - ll_bar.getMeasuredHeight();
            } else {
                layoutParams.height = getMeasuredHeight() - ll_bar.getMeasuredHeight();
            }

            viewpager.getLayoutParams().height = topview.getMeasuredHeight();

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) topview.getLayoutParams();

            layoutParams1.topMargin = MassageUtils.dip2px(10);
            layoutParams1.leftMargin = MassageUtils.dip2px(10);
            layoutParams1.bottomMargin = MassageUtils.dip2px(10);
            layoutParams1.rightMargin = MassageUtils.dip2px(10);
            // Adds the 10 dp top and bottom margins set just above, so a full hide scrolls past
            // the whole top area.
            topHeight = topview.getMeasuredHeight() + MassageUtils.dip2px(20);
            if (horizontal_category.getVisibility() == View.VISIBLE) {
                // The total height is the sum of the parts. The content is therefore taller than
                // this view by the top area, which is what gives room to scroll up to topHeight.
                setMeasuredDimension(getMeasuredWidth(), topview.getMeasuredHeight() + refreshLayout.getMeasuredHeight() + horizontal_category.getMeasuredHeight() + ll_bar.getMeasuredHeight());
            } else {
                setMeasuredDimension(getMeasuredWidth(), topview.getMeasuredHeight() + refreshLayout.getMeasuredHeight() + ll_bar.getMeasuredHeight());
            }
        } else {
            // When the top view is hidden, child 0 shrinks to 0×0 and topHeight becomes 0, so this
            // layout never scrolls itself.
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            ViewGroup.LayoutParams layoutParams = refreshLayout.getLayoutParams();
            if (horizontal_category.getVisibility() == View.VISIBLE) {
                layoutParams.height = getMeasuredHeight() - horizontal_category.getMeasuredHeight() - ll_bar.getMeasuredHeight();
            } else {
                layoutParams.height = getMeasuredHeight() - ll_bar.getMeasuredHeight();
            }
            topHeight = 0;
            if (horizontal_category.getVisibility() == View.VISIBLE) {
                setMeasuredDimension(getMeasuredWidth(), refreshLayout.getMeasuredHeight() + horizontal_category.getMeasuredHeight() + ll_bar.getMeasuredHeight());
            } else {
                setMeasuredDimension(getMeasuredWidth(), refreshLayout.getMeasuredHeight() + ll_bar.getMeasuredHeight());
            }

        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nested scrolls are accepted only when they start from refreshLayout; scrolls from any
        // other target are left alone.
        return target == refreshLayout;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // dy > 0 hides the top view until scrollY reaches topHeight. dy < 0 reveals it only when
        // the list's first child sits at top 0. Only the distance actually scrolled after scrollTo
        // clamps is marked consumed and added to consumedDy.
        boolean hiddenTop = dy > 0 && getScrollY() < topHeight;
        boolean showTop = dy < 0 && getScrollY() >= 0 && recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0).getTop() == 0;

        if (hiddenTop || showTop) {
            int before = getScrollY();
            // For example, with topHeight 600, scrollY 580 and dy 50, scrollTo clamps to 600.
            // moved is 20 and consumed[1] is 20, leaving 30 for the list.
            scrollBy(0, dy);
            int moved = getScrollY() - before;
            consumed[1] = moved;
            consumedDy += moved;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The figures are passed on unchanged; this layout consumes nothing after the child has
        // scrolled.
        mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves the post-scroll fling to the target.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {

        // Once the top is fully hidden, the fling goes to the list. Otherwise this layout flings
        // itself and returns true so the list does not fling as well.
        if (getScrollY() >= topHeight) return false;

        fling((int) velocityY);

        return true;
    }

    public void fling(int velocityY) {
        // The fling is bounded to scrollY 0 to topHeight, and a positive velocity hides the top.
        // invalidate schedules the computeScroll that animates it.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topHeight);
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These must be bound before the first onMeasure, which reads them.
        ll_bar = findViewById(R.id.ll_bar);
        recyclerView = findViewById(R.id.rvProductList);
        horizontal_category = findViewById(R.id.horizontal_category);
        topview = findViewById(R.id.view);
        refreshLayout = findViewById(R.id.refreshLayout);
        viewpager = findViewById(R.id.viewpager);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set to the top view's height including its 10 dp top and bottom margins, as in onMeasure.
        topHeight = topview.getVisibility() == View.VISIBLE ? topview.getMeasuredHeight() + MassageUtils.dip2px(20) : 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy goes through this method, so every self-scroll is clamped. For example,
        // with topHeight 600, y = 700 becomes 600 and y = -5 becomes 0.
        if (y < 0) {
            y = 0;
        }
        if (y > topHeight) {
            y = topHeight;
        }
        // Skipping an unchanged y avoids needless scroll callbacks and redraws.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the fling is running, its current y is applied and another frame is requested; the
        // loop stops when computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public int getNestedScrollAxes() {
        // The parent helper tracks the axes: onNestedScrollAccepted records them and
        // onStopNestedScroll clears them.
        return helper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(View child) {
        helper.onStopNestedScroll(child);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        helper.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * The value is never reset here; it keeps the total scroll taken since the layout was created.
     */
    public int getConsumedDy() {
        return consumedDy;
    }
}
