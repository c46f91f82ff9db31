/*
 * Common contract for configuring, showing, querying and dismissing a dialog, whether backed by
 * Dialog or DialogFragment.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;

/**
 * Description: 弹窗接口（兼容Dialog/DialogFragment）
 */
public interface ITHDialog {
    void setData(THDialog.THDialogBuilder dialogBuilder);

    void dismiss();

    void show(Activity activity);

    boolean isShowing();
}
