/*
 * Supplies no typeface at all: getTypeface always returns null.
 */
package cn.DorteMex.weidget.font;

import android.content.Context;
import android.graphics.Typeface;

public class DefaultTypefaceInflater extends TypefaceInflater {

    @Override
    public Typeface getTypeface(Context context) {

        return null;
    }
}
