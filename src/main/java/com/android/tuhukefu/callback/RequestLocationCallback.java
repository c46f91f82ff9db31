package com.android.tuhukefu.callback;

/**
 * Where the host app hands back the user's location.
 */
public interface RequestLocationCallback {
    void setLocation(String location);
}
