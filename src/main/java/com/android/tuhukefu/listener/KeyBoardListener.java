package com.android.tuhukefu.listener;

/**
 * Keyboard and input menu events.
 */
public interface KeyBoardListener {
    /** The soft keyboard or the extend menu opened or closed, so the list's bottom moved. */
    interface KeyBoardOrMenuChangeListener {
        void onKeyBoardOrMenuChange();
    }
}
