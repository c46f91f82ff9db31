package com.android.tuhukefu.callback;

/**
 * Result of logging in to the IM service.
 */
public interface KeFuIMLoginCallBack {
    void onSuccess();

    void onFailure();
}
