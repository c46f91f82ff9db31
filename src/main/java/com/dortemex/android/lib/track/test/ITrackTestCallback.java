package com.dortemex.android.lib.track.test;

/**
 * Result of a track test: on success the event is tracked.
 */
public interface ITrackTestCallback {

    void onResult(boolean success);
}
