/*
 * Pairs each title style constant with an int code from 0 to 13 and with the R.style resource of
 * the same name, adding the UIKIT_CN18 entries to the set that THTextAreaEditTextStyle uses.
 * getType decodes a stored code, and getTextInputTextStyle resolves a constant to its style id.
 * Neither returns null; both fall back to UIKIT_CN14_medium14.
 */
package com.dortemex.android.lib.uikit.textarea.enumtype;

import com.dortemex.android.lib.uikit.R;

public enum THTextAreaTitleTextStyle {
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
    UIKIT_CN18_medium18(10),
    UIKIT_CN18_medium26(11),
    UIKIT_CN18_regular18(12),
    UIKIT_CN18_regular26(13),
    ;

    private int value;

    THTextAreaTitleTextStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THTextAreaTitleTextStyle getType(int value) {
        // Default shares case 0, so a code above 13 or below 0, for example 14, decodes to
        // UIKIT_CN14_medium14 instead of null.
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
            case 10:
                return UIKIT_CN18_medium18;
            case 11:
                return UIKIT_CN18_medium26;
            case 12:
                return UIKIT_CN18_regular18;
            case 13:
                return UIKIT_CN18_regular26;
        }
    }

    public static int getTextInputTextStyle(THTextAreaTitleTextStyle typeFace) {

        // A null constant resolves to the same style as an unknown code, so the result is still a
        // usable id.
        if (typeFace == null) {
            return R.style.UIKIT_CN14_medium14;
        }
        // Each case returns the R.style entry of the same name; a new constant needs its own case
        // here too, or it takes the default below.
        switch (typeFace) {
            case UIKIT_CN18_regular26:
                return R.style.UIKIT_CN18_regular26;
            case UIKIT_CN18_regular18:
                return R.style.UIKIT_CN18_regular18;
            case UIKIT_CN18_medium26:
                return R.style.UIKIT_CN18_medium26;
            case UIKIT_CN18_medium18:
                return R.style.UIKIT_CN18_medium18;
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
            // Catches any constant not listed above, as well as UIKIT_CN14_medium14.
            default:
            case UIKIT_CN14_medium14:
                return R.style.UIKIT_CN14_medium14;
        }
    }
}
