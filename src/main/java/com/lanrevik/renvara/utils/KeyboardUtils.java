/*
 * Static helpers for the soft keyboard. showSoftInput and hideSoftInput go through
 * InputMethodManager. The listener works out the keyboard's height from the gap between the
 * window's root view and its visible display frame on each global layout pass, and reports only
 * when that height changes.
 */
package com.lanrevik.renvara.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard, and tells a listener when its height changes.
 */
public class KeyboardUtils {

    /**
     * The view is made focusable and focused first, because the input method manager opens the
     * keyboard for the focused view.
     */
    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The listener gets the keyboard's height in px (0 when it closed) each time it changes. */
    public static void registerSoftInputChangedListener(Activity activity, OnSoftInputChangedListener listener) {
        View content = activity.findViewById(android.R.id.content);
        // A one-element array lets the anonymous listener update the last height. Starting at -1
        // makes the first layout pass always report, even when the height is 0.
        final int[] last = {-1};
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                View root = activity.getWindow().getDecorView().getRootView();
                // Root height minus visible bottom, e.g. 2000 - 1100 = 900 px. The stable bottom
                // inset, such as a navigation bar of 120 px, is then subtracted to give 780.
                int delta = root.getHeight() - r.bottom;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WindowInsets insets = root.getRootWindowInsets();
                    if (insets != null) {
                        delta -= insets.getStableInsetBottom();
                    }
                }
                // Clamped at 0, so a negative gap counts as a closed keyboard.
                int height = Math.max(0, delta);
                if (height != last[0]) {
                    last[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        });
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
