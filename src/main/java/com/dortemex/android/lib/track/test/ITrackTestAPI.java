package com.dortemex.android.lib.track.test;

import org.json.JSONObject;

/**
 * Checks an event while track-test mode is on; the callback may be null.
 */
public interface ITrackTestAPI {

    void doTrackTest(String event, JSONObject properties, ITrackTestCallback callback);
}
