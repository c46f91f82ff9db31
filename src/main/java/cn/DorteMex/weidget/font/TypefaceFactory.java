/*
 * Maps an int typeface code to a new TypefaceInflater and returns the typeface that inflater
 * produces for the given Context.
 */
package cn.DorteMex.weidget.font;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceFactory {

    /**
     * Holds the int codes that getTypeface accepts.
     */
    public @interface TypefaceI {

        int TYPEFACE_DEFAULT = 0;
        int TYPEFACE_REGULAR = 1;
        int TYPEFACE_MEDIUM = 2;
        int TYPEFACE_ICON_FONT=3;

    }

    public static Typeface getTypeface(Context context, @TypefaceI int typefaceType) {
        TypefaceInflater typefaceInflater;
        // Each call builds a fresh inflater. Any code outside 0 to 3 falls back to the default
        // inflater, so, for example, a code of 7 yields null.
        switch (typefaceType) {
            case TypefaceI.TYPEFACE_DEFAULT:
                typefaceInflater = new DefaultTypefaceInflater();
                break;
            case TypefaceI.TYPEFACE_REGULAR:
                typefaceInflater = new THRegularTypefaceInflater();
                break;
            case TypefaceI.TYPEFACE_MEDIUM:
                typefaceInflater = new THMediumTypefaceInflater();
                break;
            case TypefaceI.TYPEFACE_ICON_FONT:
                typefaceInflater =new THIconFontTypefaceInflater();
                break;
            default:
                typefaceInflater = new DefaultTypefaceInflater();
                break;
        }

        return typefaceInflater.getTypeface(context);
    }
}
