/*
 * Callback giving whether a config switch is on and an optional message. The message is null on
 * success.
 */
package com.dortemex.android.lib.config;

public interface ThLibConfigSwtichListener {

    void switchResult(boolean isHit, String msg);
}
