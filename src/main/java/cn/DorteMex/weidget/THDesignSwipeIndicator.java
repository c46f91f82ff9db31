/*
 * Shows a page-position indicator in one of three styles. Dots and a "current / total" number pair
 * follow a ViewPager, and a sliding bar follows a RecyclerView's horizontal scroll. The caller
 * binds a pager or recycler, sets options with the chained setters, then calls show(). show()
 * checks the bound view has an adapter, builds the child views, attaches a page-change or scroll
 * listener and registers an adapter observer that rebuilds the indicator when the data changes.
 * Detaching drops the observers and remembers to run show() again on the next attach.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class THDesignSwipeIndicator extends LinearLayout {

    /**
     * Dot children in layout order, one per item; created lazily in initDotIndicators and cleared
     * with removeAllViews on every rebuild.
     */
    private List<View> mDotViews;
    private TextView tvCurNumber;
    private TextView tvTotalNumber;
    private View viewSlided;
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    /**
     * mCurrentPosition normally holds a position already reduced modulo the item count, so a
     * looping pager's large positions map onto the dots.
     */
    private int mTotalNumberPager, mCurrentPosition, mIndicatorStyle = StyleType.DOT;
    private boolean autoHidden = false;
    /**
     * -1 means unset; any value above zero replaces the pager adapter's count, and 0 or less falls
     * back to the adapter.
     */
    private int realCount = -1;

    private ViewPager.OnPageChangeListener mPageChangeListener;
    private RecyclerView.OnScrollListener mScrollListener;
    private DataSetObserver mDataSetObserver;
    private PagerAdapter mObservedPagerAdapter;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    private RecyclerView.Adapter<?> mObservedRecyclerAdapter;
    /**
     * Set on detach only when an adapter observer was actually removed, so re-attaching restores
     * exactly what was there.
     */
    private boolean mShowOnAttach;

    /**
     * Dot sizes in dp, converted with DensityUtils.dip2px each time a view is sized.
     */
    private final int mIndicatorGap = 4, mIndicatorSelectedWidth = 12, mIndicatorWidth = 6, mIndicatorHeight = 4;

    /**
     * The slider thumb is 16dp on a 24dp track, so it can travel 8dp from start to end.
     */
    private final int mSlideIndicatorWidth = 24, mSlideIndicatorSelectedWidth = 16, mSlideIndicatorHeight = 3;

    /**
     * Integer style codes, also read from the antType attribute; note NUMBER is 2 and SLIDER is 1.
     */
    public @interface StyleType {
        int DOT = 0;
        int NUMBER = 2;
        int SLIDER = 1;
    }

    public THDesignSwipeIndicator(Context context) {
        super(context);
    }

    public THDesignSwipeIndicator(Context context, int mIndicatorStyle) {
        super(context);
        this.mIndicatorStyle = mIndicatorStyle;
    }

    public THDesignSwipeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignSwipeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.THDesignSwipeIndicator);
        try {
            // Falls back to DOT when the attribute is absent; the array is recycled even if
            // reading throws.
            mIndicatorStyle = typedArray.getInt(
                    R.styleable.THDesignSwipeIndicator_antType, StyleType.DOT);
        } finally {
            typedArray.recycle();
        }
    }


    /**
     * Must be called after binding; a style whose required view or adapter is missing hides the
     * indicator, and a style value outside the three codes does nothing.
     */
    public void show() {


        if (mIndicatorStyle == StyleType.DOT) {
            if (!checkViewPager()) {
                setVisibility(GONE);
                return;
            }
            initDotIndicators();
            registerDataSetObserver();
        }

        if (mIndicatorStyle == StyleType.NUMBER) {
            if (!checkViewPager()) {
                setVisibility(GONE);
                return;
            }
            initNumIndicators();
            registerDataSetObserver();
        }

        if (mIndicatorStyle == StyleType.SLIDER) {
            if (!checkRecycleView()) {
                setVisibility(GONE);
                return;
            }
            initSliderIndicators();
            registerDataSetObserver();
        }
    }

    public THDesignSwipeIndicator setIndicatorStyle(@StyleType int indicatorStyle) {
        this.mIndicatorStyle = indicatorStyle;
        return this;
    }

    public THDesignSwipeIndicator setAutoHidden(boolean h) {
        this.autoHidden = h;
        return this;
    }

    public THDesignSwipeIndicator setRealCount(int realCount) {
        this.realCount = realCount;
        return this;
    }


    /**
     * Example: realCount 3 with a pager adapter of 300 pages returns 3; with no realCount and no
     * pager or an empty adapter it returns 0.
     */
    private int getItemCunt() {
        if (realCount > 0) {
            return realCount;
        }

        if (mViewPager != null && mViewPager.getAdapter() != null &&
                mViewPager.getAdapter().getCount() > 0) {
            return mViewPager.getAdapter().getCount();
        }

        return 0;
    }

    private void initDotView() {
        final int itemCount = getItemCunt();
        removeAllViews();
        mDotViews.clear();
        if (mViewPager != null && itemCount > 0) {
            // Reduces the pager position onto the dots, e.g. current item 7 with 3 items selects
            // dot 1.
            mCurrentPosition = mViewPager.getCurrentItem() % itemCount;
        }
        for (int i = 0; i < itemCount; i++) {
            View v = new View(getContext());
            LayoutParams layoutParams;
            if (i == mCurrentPosition) {
                layoutParams = new LayoutParams(DensityUtils
                        .dip2px(getContext(), mIndicatorSelectedWidth),
                        DensityUtils.dip2px(getContext(), mIndicatorHeight));
                v.setBackgroundResource(R.drawable.bg_swipe_indicator_selected);
            } else {
                layoutParams = new LayoutParams(DensityUtils.dip2px(getContext(),
                        mIndicatorWidth), DensityUtils.dip2px(getContext(),
                        mIndicatorHeight));
                v.setBackgroundResource(R.drawable.bg_swipe_indicator);
            }
            // Only the gaps between dots get a right margin, so the last dot leaves no trailing
            // space.
            if (i != itemCount - 1) {
                layoutParams.setMargins(0, 0,
                        DensityUtils.dip2px(getContext(), mIndicatorGap), 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            addView(v, layoutParams);
            mDotViews.add(v);
        }

    }

    private void initNumberView() {
        final int itemCount = getItemCunt();
        removeAllViews();
        mTotalNumberPager = itemCount;
        if (mViewPager != null && itemCount > 0) {
            mCurrentPosition = mViewPager.getCurrentItem() % itemCount;
        }
        // Inflated without a parent and then added with this layout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_number_indicator, null);
        tvCurNumber = view.findViewById(R.id.tv_cur_num);
        tvTotalNumber = view.findViewById(R.id.tv_total_num);
        tvCurNumber.setText("" + (mCurrentPosition + 1));
        tvTotalNumber.setText("" + (mTotalNumberPager));
        addView(view);
    }


    private void initSliderView() {
        removeAllViews();
        LinearLayout view = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dip2px(getContext(), mSlideIndicatorWidth),
                DensityUtils.dip2px(getContext(), mSlideIndicatorHeight));
        view.setBackgroundResource(R.drawable.bg_swipe_indicator);

        viewSlided = new View(getContext());
        LayoutParams layoutParams2 = new LayoutParams(DensityUtils.dip2px(getContext(), mSlideIndicatorSelectedWidth),
                DensityUtils.dip2px(getContext(), mSlideIndicatorHeight));
        viewSlided.setBackgroundResource(R.drawable.bg_swipe_indicator_selected);
        view.addView(viewSlided, layoutParams2);

        addView(view, layoutParams);

        // Removes the previous scroll listener so repeated rebuilds do not stack listeners on the
        // RecyclerView.
        if (mScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView.addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll offset over the scrollable distance gives 0 at the start and 1 at the
                // end, e.g. offset 500, range 1500, extent 1000 gives 0.5.
                float fraction = (float) recyclerView.computeHorizontalScrollOffset() / (recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent());
                setProgress(fraction);
            }
        });
    }

    private void setProgress(float fraction){
        LinearLayout.LayoutParams layoutParams = (LayoutParams) viewSlided.getLayoutParams();
        // Moves the thumb by a left margin of fraction × 8dp, e.g. fraction 0.5 gives a 4dp
        // margin.
        layoutParams.setMargins(DensityUtils.dip2px(getContext(), fraction * (mSlideIndicatorWidth - mSlideIndicatorSelectedWidth)), 0, 0, 0);
        viewSlided.setLayoutParams(layoutParams);
    }

    /**
     * Updates the existing dot children in place instead of rebuilding them, so it relies on there
     * being one child per item as initDotView left them.
     */
    private void refreshDotView() {
        final int itemCount = getItemCunt();
        // Example: pager position 5 with 3 items highlights dot 2.
        mCurrentPosition %= itemCount;
        for (int i = 0; i < itemCount; i++) {
            final View view = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            if (i == mCurrentPosition) {
                layoutParams.width = DensityUtils.dip2px(getContext(), mIndicatorSelectedWidth);
                view.setBackgroundResource(R.drawable.bg_swipe_indicator_selected);
            } else {
                layoutParams.width = DensityUtils.dip2px(getContext(), mIndicatorWidth);
                view.setBackgroundResource(R.drawable.bg_swipe_indicator);
            }
            view.setLayoutParams(layoutParams);
        }
    }


    /**
     * Hides the indicator when autoHidden is set and there are 0 or 1 items; otherwise rebuilds
     * the dots, replaces the page listener and makes the view visible.
     */
    public void initDotIndicators() {
        final int itemCount = getItemCunt();
        if (autoHidden && itemCount <= 1) {
            setVisibility(GONE);
            return;
        }
        if (mDotViews == null) {
            mDotViews = new ArrayList<>();
        }
        initDotView();

        // Only one page-change listener is kept, since show() and the data observer can both call
        // this again.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the raw pager position; refreshDotView does the modulo reduction.
                mCurrentPosition = position;
                refreshDotView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setVisibility(VISIBLE);
    }

    /**
     * Same flow as initDotIndicators, but builds the number pair and refreshes its text on page
     * selection.
     */
    public void initNumIndicators() {
        final int itemCount = getItemCunt();
        if (autoHidden && itemCount <= 1) {
            setVisibility(GONE);
            return;
        }
        initNumberView();
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                refreshNumberView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setVisibility(VISIBLE);
    }

    /**
     * Unlike the pager styles, the slider ignores autoHidden and is always shown once built.
     */
    public void initSliderIndicators() {
        initSliderView();
        setVisibility(VISIBLE);
    }


    private void refreshNumberView() {
        // Example: position 10 with 4 items shows "3".
        mCurrentPosition = mCurrentPosition % getItemCunt();
        if (tvCurNumber != null) {
            tvCurNumber.setText("" + (mCurrentPosition + 1));
        }
    }

    /**
     * Unregisters first so each adapter has at most one observer from this view; if both a pager
     * and a recycler are bound, both adapters are observed.
     */
    private void registerDataSetObserver() {
        unregisterDataSetObserver();
        if (mViewPager != null && null != mViewPager.getAdapter()) {
            mObservedPagerAdapter = mViewPager.getAdapter();
            // A pager data change or invalidation rebuilds the dot or number style from the
            // current count and position.
            mObservedPagerAdapter.registerDataSetObserver(mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (mIndicatorStyle == StyleType.DOT) {
                        initDotIndicators();
                    }
                    if (mIndicatorStyle == StyleType.NUMBER) {
                        initNumIndicators();
                    }
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    if (mIndicatorStyle == StyleType.DOT) {
                        initDotIndicators();
                    }
                    if (mIndicatorStyle == StyleType.NUMBER) {
                        initNumIndicators();
                    }
                }
            });
        }
        if (mRecyclerView != null && null != mRecyclerView.getAdapter()) {
            mObservedRecyclerAdapter = mRecyclerView.getAdapter();
            // Only a full onChanged rebuilds the slider; the range callbacks just defer to the
            // default behaviour.
            mObservedRecyclerAdapter.registerAdapterDataObserver(mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (mIndicatorStyle == StyleType.SLIDER) {
                        initSliderIndicators();
                    }
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                }

                @Override
                public void onStateRestorationPolicyChanged() {
                    super.onStateRestorationPolicyChanged();
                }
            });
        }

    }


    /**
     * Returns whether any adapter was being observed, which onDetachedFromWindow keeps to decide
     * whether to re-show on attach.
     */
    private boolean unregisterDataSetObserver() {
        boolean observed = mObservedPagerAdapter != null || mObservedRecyclerAdapter != null;
        if (mObservedPagerAdapter != null) {
            mObservedPagerAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObservedPagerAdapter = null;
        }
        if (mObservedRecyclerAdapter != null) {
            mObservedRecyclerAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            mObservedRecyclerAdapter = null;
        }
        return observed;
    }

    /**
     * A detached indicator stops observing the adapters, so an adapter that lives on does not keep
     * it; show() runs again when it is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mShowOnAttach) {
            // Cleared before show() so only one re-show happens per detach.
            mShowOnAttach = false;
            show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mShowOnAttach = unregisterDataSetObserver();
    }

    /**
     * A pager without an adapter counts as unbound, because the item count and observer both come
     * from the adapter.
     */
    private boolean checkViewPager() {
        if (mViewPager == null) {
            return false;
        }
        if (mViewPager.getAdapter() == null) {
            return false;
        }

        return true;
    }

    private boolean checkRecycleView() {
        if (mRecyclerView == null) {
            return false;
        }
        if (mRecyclerView.getAdapter() == null) {
            return false;
        }

        return true;
    }


    /**
     * Only stores the reference; nothing changes until the next show().
     */
    public THDesignSwipeIndicator bindViewPage(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
        return this;
    }


    public THDesignSwipeIndicator bindRecycleView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
        return this;
    }

}
