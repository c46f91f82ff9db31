package com.dortemex.android.lib.tigertalk.http.config;

import com.dortemex.android.lib.tigertalk.http.model.HttpHeaders;
import com.dortemex.android.lib.tigertalk.http.model.HttpParams;
import com.dortemex.android.lib.tigertalk.http.request.HttpRequest;

/**
 * Sees a request's parameters and headers before it is sent, and may change them.
 */
public interface IRequestInterceptor {
    void interceptArguments(HttpRequest<?> httpRequest, HttpParams httpParams, HttpHeaders httpHeaders);
}
