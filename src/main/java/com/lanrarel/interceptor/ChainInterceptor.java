/*
 * Runs a list of UriInterceptor objects one after another and reports to a single outer callback
 * when they are done. Each interceptor calls onNext to pass control to the next one, or onComplete
 * to end the chain early. Either way the outer onComplete fires once the chain ends, and the outer
 * onNext is never called.
 */
package com.lanrarel.interceptor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChainInterceptor implements UriInterceptor{
    List<UriInterceptor> interceptors;

    /**
     * The list is copied, so later changes to the caller's list do not alter this chain.
     */
    public ChainInterceptor(List<UriInterceptor> uriInterceptors) {
        interceptors = new ArrayList<>();
        interceptors.addAll(uriInterceptors);
    }

    @Override
    public void intercept(Context context, UriCallback callback) {
        next(context, interceptors.iterator(), callback);
    }

    /**
     * Each step hands its interceptor a fresh callback over the same shared iterator. If an
     * interceptor calls neither method, the chain stalls and the outer callback never fires.
     */
    private void next(final Context context, final Iterator<UriInterceptor> iterator, final UriCallback uriCallback) {
        if (iterator.hasNext()) {
            iterator.next().intercept(context, new UriCallback() {
                @Override
                public void onNext() {
                    next(context, iterator, uriCallback);
                }

                @Override
                public void onComplete() {
                    uriCallback.onComplete();
                }
            });
        } else {
            uriCallback.onComplete();
        }
    }

}
