package com.android.tuhukefu.callback;

/**
 * Opens the address of a tapped card message in the host app.
 */
public interface CardMessageClickCallback {
    void onClick(String url);
}
