/*
 * Reuses one static Toast per context, so a new message replaces the one showing instead of
 * queueing behind it. The context and Toast stay referenced until release clears them.
 */
package com.norvedex.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast mToast;
    private static Context mContext;

    public static void showMessage(Context context, String msg, int duration) {
        // The context is compared by reference, so any other context object triggers a new Toast.
        if (mContext == context) {
            if (mToast != null) {
                mToast.setText(msg);
                mToast.setDuration(duration);
            } else {
                mToast = Toast.makeText(mContext, msg, duration);
            }
            mToast.show();
        } else {
            mContext = context;
            mToast = Toast.makeText(mContext, msg, duration);
            mToast.show();
        }
    }

    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            // mContext is kept, so the next call with the same context builds a new Toast in the
            // branch that handles a null mToast.
            mToast = null;
        }
    }

    public static void release() {
        mToast = null;
        mContext = null;
    }

}
