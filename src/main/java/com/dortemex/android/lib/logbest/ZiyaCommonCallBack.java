/*
 * Supplies the user id for ZiyaCommon.getUserId once passed to init.
 */
package com.dortemex.android.lib.logbest;

public interface ZiyaCommonCallBack {
    String getUserId();
}
