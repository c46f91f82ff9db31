/*
 * Reports soft-keyboard visibility by watching global layout passes: on each pass it compares the
 * window's visible display frame with the decor view's height, and a ratio below 0.8 counts as the
 * keyboard being shown. Every constructor registers the layout listener through init. The listener
 * calls the registered callback with KEYBOARD_STATE_SHOW or KEYBOARD_STATE_HIDE only when that
 * derived state flips. The view's context must be an Activity, because the decor view is reached
 * through it.
 */
package com.dortemex.android.lib.widget.group.frameLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dortemex.android.lib.util.log.LogUtil;

public class KeyboardListenFrameLayout extends FrameLayout {
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    /**
     * Last derived keyboard state, where true means shown; because it starts false, a first layout
     * pass with the keyboard closed sends no callback.
     */
    private boolean lastStatus = false;
    public void setOnKeyboardStateChangedListener(
            IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    public KeyboardListenFrameLayout(Context context) {
        super(context);
        init();
    }

    public KeyboardListenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardListenFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        try {
            // The cast to Activity runs later, inside each layout callback, so this try only
            // covers registering the listener.
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    //r will be populated with the coordinates of your view that area still visible.
                    Activity activity = (Activity) getContext();
                    View rootView = activity.getWindow().getDecorView();
                    rootView.getWindowVisibleDisplayFrame(r);
                    // Example: decor height 2000 and visible frame height 1200 give 0.6, which is
                    // below 0.8, so the keyboard counts as shown; a visible height of 1900 gives
                    // 0.95 and counts as hidden.
                    double heightDiff = (r.bottom - r.top) / (double) rootView.getHeight();
                    boolean status = heightDiff < 0.8;
                    if (lastStatus != status) {
                        lastStatus = status;
                        LogUtil.d("Keyboard", "Keyboard " + (status ? "opened" : "closed"));
                        // The byte state constants widen to int when passed to the callback.
                        if (!status && onKeyboardStateChangedListener != null) {
                            onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
                        }
                        if (status && onKeyboardStateChangedListener != null) {
                            onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
