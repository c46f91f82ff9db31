package cn.DorteMex.weidget;

import android.content.Context;
import android.util.AttributeSet;

import cn.DorteMex.weidget.font.TypefaceFactory;

/**
 * THDesignTextView that draws its text with the design icon font (glyph strings such as
 * R.string.icon_font_*).
 */
public class THDesignIconFontTextView extends THDesignTextView {

    public THDesignIconFontTextView(Context context) {
        this(context, null);
    }

    public THDesignIconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFontStyle(TypefaceFactory.TypefaceI.TYPEFACE_ICON_FONT);
    }
}
