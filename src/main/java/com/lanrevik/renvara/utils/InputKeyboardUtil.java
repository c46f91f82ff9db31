/*
 * Resizes an activity's content view so that its layout fits above the soft keyboard.
 * assistActivity registers a global layout listener on the first child of android.R.id.content. On
 * each layout pass the visible window height is compared with the previous one, and when it has
 * changed, the child's LayoutParams height is set and a relayout is requested. The instance stays
 * reachable only through that listener.
 */
package com.lanrevik.renvara.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class InputKeyboardUtil {
    /**
     * Set once in the constructor. ThreadLocal.get returns the view only on that same thread, so
     * the layout callback must run there.
     */
    private final ThreadLocal<View> mChildOfContent = new ThreadLocal<View>();
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * 给activity设置监听
     *
     * @param activity 需要设置的activity
     */
    public static void assistActivity(Activity activity) {
        new InputKeyboardUtil(activity);
    }

    private InputKeyboardUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent.set(content.getChildAt(0));
        mChildOfContent.get().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The child must sit in a FrameLayout, because its params are cast to
        // FrameLayout.LayoutParams.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.get().getLayoutParams();
    }

    //重新调整跟布局的大小
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.get().getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A shrink of more than a quarter of the root height counts as the keyboard. With a
            // 2000 px root and 1200 px visible, the difference of 800 exceeds 500, so the height
            // becomes 1200; with 1900 px visible, the difference of 100 restores 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.get().requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    //计算见面可用高度
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.get().getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
