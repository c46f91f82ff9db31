/*
 * Returns the signing key for the host that TTClient currently reports. WORK and any unmatched
 * host get the same key as TEST.
 */
package com.dortemex.android.lib.tigertalk.constants;

import com.dortemex.android.lib.tigertalk.sdk.TTClient;

public class TTConstants {
    public static final String LOG_TAG = "TigerTalk";

    public static String getSIGN_KEY() {
        // The host is read on every call, so the key follows the current TTClient setting.
        if (TTClient.getInstance().getHost() == TTClient.HOST.RELEASE) {
            return "YOUR_RELEASE_SIGN_KEY";
        } else if (TTClient.getInstance().getHost() == TTClient.HOST.MASTER) {
            return "YOUR_MASTER_SIGN_KEY";
        } else if (TTClient.getInstance().getHost() == TTClient.HOST.TEST) {
            return "YOUR_TEST_SIGN_KEY";
        } else if (TTClient.getInstance().getHost() == TTClient.HOST.WORK) {
            return "YOUR_TEST_SIGN_KEY";
        }
        return "YOUR_TEST_SIGN_KEY";
    }

}
