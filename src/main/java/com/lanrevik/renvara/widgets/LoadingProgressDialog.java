/*
 * A spinner dialog. The static show() creates and displays one in a single call and returns it, so
 * the caller can dismiss it when the request ends. Tapping outside does not close it.
 */
package com.lanrevik.renvara.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while a fragment's request runs.
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // A transparent window background leaves only the spinner visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingProgressDialog show(Context context) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        dialog.show();
        return dialog;
    }
}
