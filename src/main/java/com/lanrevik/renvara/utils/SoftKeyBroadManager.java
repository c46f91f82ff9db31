/*
 * Reports when the soft keyboard opens or closes on a screen by checking, on every layout of the
 * root view, how much of the window the keyboard covers. The constructor registers the instance as
 * a global layout listener straight away, so layout checks begin before a listener is added;
 * without a listener, state changes are still tracked but not reported.
 * removeSoftKeyboardStateListener unregisters it and should be called when the screen goes away.
 * Only a change between open and closed triggers a callback.
 */
package com.lanrevik.renvara.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a screen's root view and tells the listener when the soft keyboard opens (with its
 * height) or closes.
 */
public class SoftKeyBroadManager implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private SoftKeyboardStateListener listener;
    /**
     * Last state reported; it starts closed, so a first layout without a keyboard reports nothing.
     */
    private boolean opened;

    public SoftKeyBroadManager(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        this.listener = listener;
    }

    public void removeSoftKeyboardStateListener() {
        this.listener = null;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // The part of the root view below the visible frame is taken as the keyboard's height.
        int heightDiff = rootView.getRootView().getHeight() - r.bottom;
        // More than a quarter of the root height counts as a keyboard: root 2000 px, bottom 1200
        // gives 800 > 500, so it is open with height 800.
        boolean nowOpen = heightDiff > rootView.getRootView().getHeight() / 4;
        if (nowOpen != opened) {
            opened = nowOpen;
            if (listener != null) {
                if (nowOpen) {
                    listener.onSoftKeyboardOpened(heightDiff);
                } else {
                    listener.onSoftKeyboardClosed();
                }
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
