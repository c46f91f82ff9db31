package com.dortemex.android.lib.tigertalk.http.config;

/**
 * A request: the path below the server (or a whole address); its fields are the request's parameters.
 */
public interface IRequestApi {
    String getApi();
}
