package com.dortemex.android.lib.tigertalk.http;

import androidx.lifecycle.LifecycleOwner;

import com.dortemex.android.lib.tigertalk.http.request.GetRequest;
import com.dortemex.android.lib.tigertalk.http.request.PostRequest;

/**
 * Starts a request bound to a lifecycle: its result is dropped once the owner is destroyed.
 */
public final class EasyHttp {
    private EasyHttp() {
    }

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }
}
