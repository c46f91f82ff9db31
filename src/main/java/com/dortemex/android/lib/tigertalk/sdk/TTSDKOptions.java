package com.dortemex.android.lib.tigertalk.sdk;

/**
 * Options for {@link TTClient#init}: debug turns on the HTTP log.
 */
public class TTSDKOptions {
    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
