package com.android.tuhukefu.callback;

import androidx.fragment.app.FragmentActivity;

/**
 * Lets the host app act on a command message the agent sent.
 */
public interface CmdMessageCallback {
    void onAction(FragmentActivity activity, String cmdMessage);
}
