/*
 * Result callback: success takes nothing, while failed gets a code, message and URL.
 */
package com.dortemex.android.platform.dispatch.login;

public interface ILoginCallback {
    void success();

    void failed(int code, String msg,String url);
}
