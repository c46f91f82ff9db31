package com.android.tuhukefu.callback;

/**
 * Result of looking up the service staff of products.
 */
public interface GetServiceManCallback {
    void setResult(String result);
}
