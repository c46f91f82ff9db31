/*
 * Pairs each style constant with an int code from 0 to 9 and with the R.style resource of the same
 * name. getType turns a stored code into a constant, and getTextInputTextStyle turns a constant
 * into a style id, so an attribute int reaches a style resource in two calls. Neither method
 * returns null; both fall back to UIKIT_CN14_medium14.
 */
package com.dortemex.android.lib.uikit.textarea.enumtype;

import com.dortemex.android.lib.uikit.R;

public enum THTextAreaEditTextStyle {
    UIKIT_CN14_medium14(0),
    UIKIT_CN14_medium18(1),
    UIKIT_CN14_medium22(2),
    UIKIT_CN14_regular14(3),
    UIKIT_CN14_regular18(4),
    UIKIT_CN14_regular22(5),
    UIKIT_CN16_medium16(6),
    UIKIT_CN16_medium24(7),
    UIKIT_CN16_regular16(8),
    UIKIT_CN16_regular24(9),
    ;

    private int value;

    THTextAreaEditTextStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THTextAreaEditTextStyle getType(int value) {
        // The default label shares case 0, so any code outside 0 to 9, such as -1 or 12, yields
        // UIKIT_CN14_medium14 rather than null.
        switch (value) {
            default:
            case 0:
                return UIKIT_CN14_medium14;
            case 1:
                return UIKIT_CN14_medium18;
            case 2:
                return UIKIT_CN14_medium22;
            case 3:
                return UIKIT_CN14_regular14;
            case 4:
                return UIKIT_CN14_regular18;
            case 5:
                return UIKIT_CN14_regular22;
            case 6:
                return UIKIT_CN16_medium16;
            case 7:
                return UIKIT_CN16_medium24;
            case 8:
                return UIKIT_CN16_regular16;
            case 9:
                return UIKIT_CN16_regular24;
        }
    }

    public static int getTextInputTextStyle(THTextAreaEditTextStyle typeFace) {

        // Null gets the same fallback as an unknown code, so a valid style id is always returned.
        if (typeFace == null) {
            return R.style.UIKIT_CN14_medium14;
        }
        switch (typeFace) {
            case UIKIT_CN16_regular24:
                return R.style.UIKIT_CN16_regular24;
            case UIKIT_CN16_regular16:
                return R.style.UIKIT_CN16_regular16;
            case UIKIT_CN16_medium24:
                return R.style.UIKIT_CN16_medium24;
            case UIKIT_CN16_medium16:
                return R.style.UIKIT_CN16_medium16;
            case UIKIT_CN14_regular22:
                return R.style.UIKIT_CN14_regular22;
            case UIKIT_CN14_regular18:
                return R.style.UIKIT_CN14_regular18;
            case UIKIT_CN14_regular14:
                return R.style.UIKIT_CN14_regular14;
            case UIKIT_CN14_medium22:
                return R.style.UIKIT_CN14_medium22;
            case UIKIT_CN14_medium18:
                return R.style.UIKIT_CN14_medium18;
            // A constant added to the enum without its own case lands here.
            default:
            case UIKIT_CN14_medium14:
                return R.style.UIKIT_CN14_medium14;
        }
    }
}
