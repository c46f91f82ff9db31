/*
 * Shows short or caller-timed toasts, either at the default bottom position or centred. The
 * overloads without a Context use PayInit.getContext(), so that context must be set before they
 * are called.
 */
package com.dortemex.mpos.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dortemex.mpos.app.PayInit;

public class WLToastUtil {

    public static void showInBottom(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showInBottom(String msg, int duration) {
        Toast.makeText(PayInit.getContext(), msg, duration).show();
    }

    public static void showInCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Offsets of 0,0 keep the toast at the exact centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showInCenter(String msg, int duration) {
        Toast toast = Toast.makeText(PayInit.getContext(), msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
