/*
 * Builds a dialog that carries a string tag set by the caller. After the default handling, it
 * passes every window attribute change on to one optional listener.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

public class MessageBoxDialog extends Dialog {

    private String tag;

    /**
     * Only one listener is held; setting another replaces it, and setting null removes it.
     */
    private OnWindowAttributesChangedListener mOnWindowAttributesChangedListener;

    public MessageBoxDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setOnWindowAttributesChangedListener(OnWindowAttributesChangedListener onWindowAttributesChangedListener) {
        mOnWindowAttributesChangedListener = onWindowAttributesChangedListener;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        // The super call runs first, so the window is already updated when the listener receives
        // the params.
        super.onWindowAttributesChanged(params);
        if (mOnWindowAttributesChangedListener != null) {
            mOnWindowAttributesChangedListener.onWindowAttributesChanged(params);
        }
    }

    public interface OnWindowAttributesChangedListener {
        void onWindowAttributesChanged(WindowManager.LayoutParams params);
    }
}
