package com.dortemex.mpos.ui.progresshud;

import android.app.Activity;
import android.content.DialogInterface;

import com.dortemex.mpos.charge.pos.ProgressHUD;

/**
 * The SDK's loading dialog: the ProgressHUD spinner with a label.
 */
public class WLProgressHUD extends ProgressHUD {

    public WLProgressHUD(Activity context) {
        super(context, false);
    }

    public WLProgressHUD setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        return this;
    }

    /**
     * Back cancels the dialog and tells listener.
     */
    public WLProgressHUD setCancellable(DialogInterface.OnCancelListener listener) {
        setCancelable(listener != null);
        setOnCancelListener(listener);
        return this;
    }

    public WLProgressHUD setLabel(String label) {
        setMessage(label);
        return this;
    }
}
