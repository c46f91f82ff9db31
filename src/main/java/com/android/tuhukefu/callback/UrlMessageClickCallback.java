package com.android.tuhukefu.callback;

/**
 * Opens a tapped link (or the degraded H5 chat) in the host app.
 */
public interface UrlMessageClickCallback {
    void onClick(String url);
}
