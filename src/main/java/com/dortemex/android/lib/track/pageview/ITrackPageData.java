/*
 * Sink for page views; stay-duration reporting defaults to doing nothing.
 */
package com.dortemex.android.lib.track.pageview;

public interface ITrackPageData {

    void trackPageView(TrackPage trackPage);
    default void trackPageStay(TrackPage trackPage, long duration) {
    }
}
