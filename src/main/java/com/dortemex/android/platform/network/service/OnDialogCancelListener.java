/*
 * Callback type passed to IThNetworkService.getLoadingDialog; its single method takes no
 * arguments.
 */
package com.dortemex.android.platform.network.service;

public interface OnDialogCancelListener {
    void onCancel();
}
