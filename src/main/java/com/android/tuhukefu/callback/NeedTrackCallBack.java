package com.android.tuhukefu.callback;

import org.json.JSONObject;

/**
 * Lets the host app record a tracking event of the chat.
 */
public interface NeedTrackCallBack {
    void needTrack(String eventName, JSONObject eventProperties);
}
