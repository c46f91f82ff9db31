package com.android.tuhukefu.callback;

/**
 * Called once the IM logout has finished, whatever its result.
 */
public interface IMLogOutCallBack {
    void onEnd();
}
