/*
 * Builds a confirmation dialog in code. Builder() creates the message and two equal-width buttons
 * and sets them as the content, the two setters store callbacks, and setWindow sizes the window.
 * Builder() has to run before show(), or the dialog has no content. Each button dismisses the
 * dialog and then calls its listener. Listeners are read at click time, so they can be set before
 * or after Builder().
 */
package com.lanrevik.renvara.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.utils.MassageUtils;

/**
 * Asks whether the address should be deleted: "cancel" and "delete" buttons, each closing the dialog.
 */
public class DeleteAddressDialog extends Dialog {
    /**
     * Both listeners stay null until set. A button with a null listener only closes the dialog.
     */
    private OnNegativeButtonListener negativeListener;
    private OnPositiveButtonListener positiveListener;

    public DeleteAddressDialog(Context context) {
        super(context);
    }

    /** Builds the dialog's content; the listeners are set on the result. */
    public DeleteAddressDialog Builder() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = MassageUtils.dip2px(20);
        TextView message = new TextView(context);
        message.setText("确定要删除该收货地址吗？");
        message.setGravity(Gravity.CENTER);
        message.setPadding(pad, pad, pad, pad);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        Button negative = new Button(context);
        negative.setText("取消");
        negative.setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so the listener sees it closed.
            dismiss();
            if (negativeListener != null) {
                negativeListener.onNegative();
            }
        });
        Button positive = new Button(context);
        positive.setText("删除");
        positive.setOnClickListener(v -> {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onPositive();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        // setContentView replaces any earlier content, so a second Builder() call rebuilds the
        // dialog rather than adding a second copy.
        setContentView(root);
        return this;
    }

    public DeleteAddressDialog setOnNegativeButtonListener(OnNegativeButtonListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public DeleteAddressDialog setOnPositiveButtonListener(OnPositiveButtonListener listener) {
        this.positiveListener = listener;
        return this;
    }

    /** Makes the shown dialog 80% of the screen wide on a clear background. */
    public void setWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Integer math multiplies before dividing. A screen width of 1080 gives 1080 * 4 / 5 =
            // 864 px.
            window.setLayout(MassageUtils.getSceenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnNegativeButtonListener {
        void onNegative();
    }

    public interface OnPositiveButtonListener {
        void onPositive();
    }
}
