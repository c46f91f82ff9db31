/*
 * Callback pair: onSuccess receives a token string, onFailure an error code and message.
 */
package com.dortemex.android.platform.network.token.inter;

public interface ITokenListener {

    void onSuccess(String token);

    void onFailure(int errCode, String msg);
}
