/*
 * Builds the AlertDialog once, in the constructor, and keeps it for show(). The same bundle
 * supplies the button labels and is then handed back to the callback, so the caller can carry its
 * own context through the dialog. The dialog is not cancelable, so the user can leave it only by
 * one of its buttons.
 */
package com.android.tuhukefu.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A confirm dialog: title, message, a confirm button (the bundle's "rightText", else 确定) and, when asked for, a
 * cancel button ("leftText", else 取消). The user's choice goes to the callback with the bundle.
 */
public class KeFuAlertDialog {
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final AlertDialog dialog;

    public KeFuAlertDialog(Context context, String title, String msg, final Bundle bundle, final AlertDialogUser user,
                           boolean showCancel) {
        // Either a null bundle or an absent key gives the default label.
        String rightText = bundle != null && bundle.getString("rightText") != null ? bundle.getString("rightText") : "确定";
        // Computed even without a cancel button; it is used only when showCancel is true.
        String leftText = bundle != null && bundle.getString("leftText") != null ? bundle.getString("leftText") : "取消";
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no callback, a press just closes the dialog and reports nothing.
                        if (user != null) {
                            user.onResult(true, bundle);
                        }
                    }
                });
        // Without this branch the dialog has the confirm button only, so the callback can only
        // ever get true.
        if (showCancel) {
            builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (user != null) {
                        user.onResult(false, bundle);
                    }
                }
            });
        }
        // Created but not shown. Each show() call displays this same dialog instance.
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
