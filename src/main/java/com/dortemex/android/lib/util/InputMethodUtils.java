/*
 * Shows and hides the soft keyboard through the InputMethodManager system service taken from the
 * given context.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    /**
     *显示键盘
     * @param context
     */
    public static void showSoftInput(Context context,View view){
        getInputMethodManager(context).showSoftInput(view,0);
    }

    /**
     * 获取输入法工具
     * @param context
     * @return
     */
    private static InputMethodManager getInputMethodManager(Context context){
        return (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isShowing(Context context){
        // isActive() with no view reports whether the input method is active for some view, which
        // is not the same as the keyboard being visible.
        return getInputMethodManager(context).isActive();
    }

    public static void hideSoftInput(Context context,View view){
        if(view != null){
            // A null view is ignored; HIDE_NOT_ALWAYS leaves open a keyboard that was shown with
            // SHOW_FORCED.
            getInputMethodManager(context).hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
