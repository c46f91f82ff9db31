/*
 * Loads the icon font from the app assets on first use and caches it in a static field shared by
 * every instance. A failed load is printed and leaves the field null, so that call returns null
 * and the next call tries again.
 */
package cn.DorteMex.weidget.font;

import android.content.Context;
import android.graphics.Typeface;

public class THIconFontTypefaceInflater extends TypefaceInflater  {
    private static Typeface ttfTypeface=null;
    @Override
    public Typeface getTypeface(Context context) {
        if (ttfTypeface==null) {
            try {
                ttfTypeface = Typeface.createFromAsset(context.getAssets(), "fontDesign/iconfont.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  ttfTypeface;
    }
}
