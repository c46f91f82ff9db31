/*
 * Names the fourteen text styles an input can use and converts them two ways: getType turns a
 * stored integer into a constant, and getTextInputTextStyle turns a constant into the R.style
 * resource of the same name. The two can be chained, int to constant to resource id. Both
 * conversions fall back to UIKIT_CN14_medium14, for unknown integers and for a null constant
 * alike, so neither ever returns null.
 */
package com.dortemex.android.lib.uikit.input.enumtype;

import com.dortemex.android.lib.uikit.R;

/**
 * 字体样式
 */
public enum THInputTextStyle {
    /**
     * CN14,medium,14
     */
    UIKIT_CN14_medium14(0),
    /**
     * Each constant's number equals its position in this list, 0 to 13, and that is what getType
     * reads back; a new constant needs matching cases in getType and getTextInputTextStyle, or it
     * resolves to the medium14 default.
     */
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
    UIKIT_CN18_regular26(13);

    // 主键值
    private int value;

    THInputTextStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * getTextInputTextStyle By THInputTextStyle
     *
     * @param THInputTextStyle
     * @return Int
     */
    public static int getTextInputTextStyle(THInputTextStyle THInputTextStyle) {
        // A null style maps to the same resource as the default branch, so callers get a usable
        // style id instead of the NullPointerException that a switch on a null enum would throw.
        if (THInputTextStyle == null) {
            return R.style.UIKIT_CN14_medium14;
        }

        switch (THInputTextStyle) {
            case UIKIT_CN14_regular14:
                return R.style.UIKIT_CN14_regular14;
            case UIKIT_CN14_regular18:
                return R.style.UIKIT_CN14_regular18;
            case UIKIT_CN14_regular22:
                return R.style.UIKIT_CN14_regular22;
            case UIKIT_CN14_medium18:
                return R.style.UIKIT_CN14_medium18;
            case UIKIT_CN14_medium22:
                return R.style.UIKIT_CN14_medium22;
            case UIKIT_CN16_regular16:
                return R.style.UIKIT_CN16_regular16;
            case UIKIT_CN16_regular24:
                return R.style.UIKIT_CN16_regular24;
            case UIKIT_CN16_medium16:
                return R.style.UIKIT_CN16_medium16;
            case UIKIT_CN16_medium24:
                return R.style.UIKIT_CN16_medium24;
            case UIKIT_CN18_regular18:
                return R.style.UIKIT_CN18_regular18;
            case UIKIT_CN18_regular26:
                return R.style.UIKIT_CN18_regular26;
            case UIKIT_CN18_medium18:
                return R.style.UIKIT_CN18_medium18;
            case UIKIT_CN18_medium26:
                return R.style.UIKIT_CN18_medium26;
            case UIKIT_CN14_medium14:
            default:
                return R.style.UIKIT_CN14_medium14;
        }
    }

    /**
     * getType By value
     *
     * @param value
     * @return THInputTextStyle
     */
    public static THInputTextStyle getType(int value) {
        // Inverse of getValue for 0 to 13: getType(7) gives UIKIT_CN16_medium24, whose getValue is
        // 7 and whose resource is R.style.UIKIT_CN16_medium24; any other number, such as 14 or -1,
        // gives UIKIT_CN14_medium14.
        switch (value) {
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
            case 0:
            default:
                return UIKIT_CN14_medium14;
        }
    }


}
