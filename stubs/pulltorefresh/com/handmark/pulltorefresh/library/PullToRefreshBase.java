// Stands in for Android-PullToRefresh (com.handmark.pulltorefresh:library, not served here): a list that refreshes when pulled past its top or bottom.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told how far the header is pulled (state 0 pulling, 1 released to refresh). */
    public interface HeaderPullingListener {
        void onHeaderPulling(int state, int scrollDistance);
    }

    protected final T mRefreshableView;
    private final TextView indicator;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    /**
     * Defaults to true in this stub, while the library starts with scrolling during a refresh
     * turned off.
     */
    private boolean scrollingWhileRefreshing = true;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private HeaderPullingListener headerPullingListener;
    private CharSequence pullLabel = "Pull to refresh", releaseLabel = "Release to refresh", refreshingLabel = "Loading...";
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        this.scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setOnHeaderPullingListener(HeaderPullingListener listener) {
        headerPullingListener = listener;
    }

    /**
     * Both flags are ignored here, so the labels apply to pulls from either end, while the
     * library's proxy reaches only the header or footer that was chosen.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                pullLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                refreshingLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                releaseLabel = label;
            }
        };
    }

    /** Ends the refresh the listener was told of. */
    public final void onRefreshComplete() {
        refreshing = false;
        indicator.setVisibility(GONE);
    }

    /** Starts a refresh from the top, as a pull would. */
    public final void setRefreshing() {
        // Tells the listener again even when a refresh is already running, unlike the library,
        // which does nothing then.
        startRefresh(true);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        indicator.setText(refreshingLabel);
        indicator.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || (refreshing && !scrollingWhileRefreshing)) {
            return refreshing && !scrollingWhileRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if ((dy > slop && mode.showHeader() && isReadyForPullStart())
                        || (-dy > slop && mode.showFooter() && isReadyForPullEnd())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        // Fixed at 64 dp here, while the library uses the size of the header or footer as the
        // release distance.
        int threshold = indicatorThreshold();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the indicator text changes; the list does not move with the finger, as it
                // does in the library.
                indicator.setVisibility(VISIBLE);
                indicator.setText(Math.abs(dy) > threshold ? releaseLabel : pullLabel);
                if (dy > 0 && headerPullingListener != null) {
                    headerPullingListener.onHeaderPulling(dy > threshold ? 1 : 0, (int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(dy) > threshold && !refreshing) {
                    startRefresh(dy > 0);
                } else if (!refreshing) {
                    indicator.setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }

    private int indicatorThreshold() {
        return (int) (64 * getResources().getDisplayMetrics().density);
    }
}
