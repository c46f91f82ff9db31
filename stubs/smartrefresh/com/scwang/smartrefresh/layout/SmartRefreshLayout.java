// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by Maven Central.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Pull-to-refresh container in plain form: one content child, an optional header child
 * (a RefreshHeader) above it and an optional footer child (a RefreshFooter) below it. Pulling the
 * content down past the header's height and letting go refreshes; pulling it up at its end past
 * the footer's height loads more. The header and footer move with the content (no animation).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int mHeaderHeight;
    private int mFooterHeight;
    private final int mDefaultHeaderHeight;
    private final int mDefaultFooterHeight;
    private final int mTouchSlop;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private boolean mInitialized;
    private RefreshState mState = RefreshState.None;
    /** Pixels the content is moved: > 0 pulled down, < 0 pulled up. */
    private int mSpinner;
    private float mDownY;
    private boolean mDragging;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDefaultHeaderHeight = (int) (100 * density);
        mDefaultFooterHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Without a header or footer child, this stub has none and just uses the default heights,
        // whereas the library creates a default header and footer view of its own.
        if (child instanceof RefreshHeader && mHeader == null) {
            mHeader = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter && mFooter == null) {
            mFooter = (RefreshFooter) child;
        } else if (mContent == null) {
            mContent = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            contentHeight = mContent.getMeasuredHeight();
        }
        mHeaderHeight = measureEdge(mHeader, widthMeasureSpec, mDefaultHeaderHeight);
        mFooterHeight = measureEdge(mFooter, widthMeasureSpec, mDefaultFooterHeight);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** A header or footer that measures 0 high gets the default height. */
    private int measureEdge(RefreshInternal edge, int widthMeasureSpec, int defaultHeight) {
        if (edge == null) {
            return defaultHeight;
        }
        View view = edge.getView();
        int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), LayoutParams.MATCH_PARENT);
        view.measure(childWidth, MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.AT_MOST));
        if (view.getMeasuredHeight() <= 0) {
            view.measure(childWidth, MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY));
        }
        return view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : defaultHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (mContent != null) {
            contentBottom = top + mContent.getMeasuredHeight();
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), contentBottom);
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(left, top - mHeaderHeight, left + header.getMeasuredWidth(), top);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(), contentBottom + mFooterHeight);
        }
        if (!mInitialized) {
            mInitialized = true;
            if (mHeader != null) {
                mHeader.onInitialized(mKernel, mHeaderHeight, mHeaderHeight);
            }
            if (mFooter != null) {
                mFooter.onInitialized(mKernel, mFooterHeight, mFooterHeight);
            }
        }
        moveSpinner(mSpinner);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (canPullDown() && dy > mTouchSlop || canPullUp() && dy < -mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger's travel is simply halved, with no limit on how far the content
                // moves; the library instead damps the pull along a curve that flattens toward a
                // maximum drag height.
                onPulled((int) ((ev.getY() - mDownY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                onReleased();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean isIdle() {
        return mState == RefreshState.None || mState == RefreshState.PullDownToRefresh
                || mState == RefreshState.ReleaseToRefresh || mState == RefreshState.PullUpToLoad
                || mState == RefreshState.ReleaseToLoad;
    }

    private boolean canPullDown() {
        return mEnableRefresh && isIdle() && (mContent == null || !mContent.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return mEnableLoadMore && !mNoMoreData && isIdle() && (mContent == null || !mContent.canScrollVertically(1));
    }

    private void onPulled(int spinner) {
        if (spinner > 0 && canPullDown()) {
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            moveSpinner(spinner);
            if (mHeader != null) {
                mHeader.onPullingDown(spinner / (float) mHeaderHeight, spinner, mHeaderHeight, mHeaderHeight);
            }
        } else if (spinner < 0 && canPullUp()) {
            setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            moveSpinner(spinner);
            if (mFooter != null) {
                mFooter.onPullingUp(-spinner / (float) mFooterHeight, -spinner, mFooterHeight, mFooterHeight);
            }
        } else if (isIdle()) {
            moveSpinner(0);
            setState(RefreshState.None);
        }
    }

    private void onReleased() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else if (mState == RefreshState.PullDownToRefresh) {
            setState(RefreshState.PullDownCanceled);
            moveBack();
        } else if (mState == RefreshState.PullUpToLoad) {
            setState(RefreshState.PullUpCanceled);
            moveBack();
        }
    }

    private void startRefresh() {
        moveSpinner(mHeaderHeight);
        setState(RefreshState.Refreshing);
        if (mHeader != null) {
            mHeader.onRefreshReleased(this, mHeaderHeight, mHeaderHeight);
            mHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        moveSpinner(-mFooterHeight);
        setState(RefreshState.Loading);
        if (mFooter != null) {
            mFooter.onLoadmoreReleased(this, mFooterHeight, mFooterHeight);
            mFooter.onStartAnimator(this, mFooterHeight, mFooterHeight);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /** Back to rest: the header or footer is told it is releasing, then the state is None. */
    private void moveBack() {
        if (mSpinner > 0 && mHeader != null) {
            mHeader.onReleasing(0, 0, mHeaderHeight, mHeaderHeight);
        } else if (mSpinner < 0 && mFooter != null) {
            mFooter.onPullReleasing(0, 0, mFooterHeight, mFooterHeight);
        }
        moveSpinner(0);
        setState(RefreshState.None);
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        if (mHeader != null) {
            mHeader.getView().setTranslationY(Math.max(spinner, 0));
        }
        if (mFooter != null) {
            mFooter.getView().setTranslationY(Math.min(spinner, 0));
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            if (mHeader != null) {
                // The delay that onFinish returns is ignored here, so the layout moves back at
                // once; the library keeps the finished look for that many milliseconds and then
                // animates back.
                mHeader.onFinish(this, true);
            }
            setState(RefreshState.RefreshFinish);
            moveBack();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            if (mFooter != null) {
                mFooter.onFinish(this, true);
            }
            setState(RefreshState.LoadFinish);
            moveBack();
        }
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setLoadmoreFinished(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }
}
