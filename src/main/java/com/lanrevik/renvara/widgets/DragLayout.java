/*
 * Stacks the first two children, each the full height of this view, and shows one of them by
 * shifting both. onInterceptTouchEvent watches vertical drags. When a drag qualifies, switchPage
 * flips showingNext, asks for a new layout and notifies the matching listener. showingNext is the
 * only state shared by layout and touch handling. A third or later child is measured but never
 * laid out.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two pages on top of each other (a product's summary, then its details): dragging up past the end
 * of the first shows the second, dragging down from the top of the second shows the first again.
 */
public class DragLayout extends ViewGroup {
    private ShowNextPageNotifier nextPageListener;
    private ShowFrontPage frontPageListener;
    private boolean showingNext;
    private float downY;

    public DragLayout(Context context) {
        super(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNextPageListener(ShowNextPageNotifier listener) {
        this.nextPageListener = listener;
    }

    public void setFrontPageListener(ShowFrontPage listener) {
        this.frontPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken as they are, whatever the mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // With height 800, the front state puts the pages at 0 and 800. The next state puts them
        // at -800 and 0, which moves the second page into view.
        int offset = showingNext ? -height : 0;
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            int top = offset + i * height;
            child.layout(0, top, r - l, top + height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two pages there is nothing to switch to, so every event goes to the
        // child.
        if (getChildCount() < 2) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Remembers where the gesture started and lets the child have the down event. Every
            // drag distance is measured from this point.
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // The threshold is four times the touch slop, so short drags still scroll the inner
            // page. A slop of 8 px gives 32 px.
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
            View page = getChildAt(showingNext ? 1 : 0);
            // A negative dy means the finger moved up. canScrollVertically(1) being false means
            // the first page is already at its bottom.
            if (!showingNext && dy < -slop && !page.canScrollVertically(1)) {
                switchPage(true);
                // Returning true takes the rest of the gesture away from the child.
                return true;
            }
            // Mirrors the check above: the finger moved down while the second page is at its top.
            if (showingNext && dy > slop && !page.canScrollVertically(-1)) {
                switchPage(false);
                return true;
            }
        }
        return false;
    }

    private void switchPage(boolean next) {
        showingNext = next;
        // requestLayout makes onLayout apply the new offset. The switch is immediate, not
        // animated.
        requestLayout();
        if (next && nextPageListener != null) {
            nextPageListener.onDragNext();
        } else if (!next && frontPageListener != null) {
            frontPageListener.onDragFront();
        }
    }

    public interface ShowNextPageNotifier {
        void onDragNext();
    }

    public interface ShowFrontPage {
        void onDragFront();
    }
}
