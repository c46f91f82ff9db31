package cn.DorteMex.weidget.font;

import android.content.Context;
import android.graphics.Typeface;

public class THMediumTypefaceInflater extends TypefaceInflater {
    @Override
    public Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
