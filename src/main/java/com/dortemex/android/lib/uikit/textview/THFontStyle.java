/*
 * Font choices coded 0 to 3, read from the uikitFontStyle attribute by THTextView. getType returns
 * null for any other code, and THTextView.setCustomFontStyle ignores that null, so mFontStyle
 * stays as it was.
 */
package com.dortemex.android.lib.uikit.textview;

public enum THFontStyle {
    TYPEFACE_DEFAULT(0),
    TUHU_REGULAR(1),
    TUHU_MEDIUM(2),
    TUHU_ICONFONT(3),
    ;

    private int value;

    THFontStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THFontStyle getType(int value) {
        if (value == 0) {
            return TYPEFACE_DEFAULT;
        }
        if (value == 1) {
            return TUHU_REGULAR;
        }
        if (value == 2) {
            return TUHU_MEDIUM;
        }
        if (value == 3) {
            return TUHU_ICONFONT;
        }
        return null;
    }


}
