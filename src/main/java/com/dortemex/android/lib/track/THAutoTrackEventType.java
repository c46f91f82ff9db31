package com.dortemex.android.lib.track;

/**
 * Auto-tracked events: the first four go to Sensors Analytics, page view and page stay to
 * PageAutoTrackHelper.
 */
public enum THAutoTrackEventType {
    APP_START,
    APP_END,
    APP_CLICK,
    APP_VIEW_SCREEN,
    APP_PAGE_VIEW,
    APP_PAGE_STAY
}
