/*
 * Callback for a config request: raw response text on success, or a code and message on failure.
 */
package com.dortemex.android.lib.config;

public interface ThLibConfigHttpListener {
    void onSuccess(String responseMsg);
    void fail(int code, String msg);
}
