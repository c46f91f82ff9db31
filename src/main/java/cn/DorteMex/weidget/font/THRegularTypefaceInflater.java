package cn.DorteMex.weidget.font;

import android.content.Context;
import android.graphics.Typeface;

public class THRegularTypefaceInflater extends TypefaceInflater {
    @Override
    public Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
