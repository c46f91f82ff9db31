/*
 * Shows or hides the soft keyboard for one EditText through the InputMethodManager from the given
 * context.
 */
package com.dortemex.android.lib.util.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入法控制类
 */

public class KeyBoardUtils {
    /**
     * 打开键盘
     *
     * @param mEditText
     * @param mContext
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard for this field with SHOW_FORCED, then also calls toggleSoftInput
        // with SHOW_FORCED as the show flag and HIDE_IMPLICIT_ONLY as the hide flag.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    /**
     * 关闭键盘
     *
     * @param mEditText
     * @param mContext
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flags 0 hide the keyboard however it was opened, using the field's window token.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
