/*
 * Base type whose subclasses each produce a Typeface for a Context, or null when they have none.
 */
package cn.DorteMex.weidget.font;

import android.content.Context;
import android.graphics.Typeface;

public abstract class TypefaceInflater {
    public abstract Typeface getTypeface(Context context);
}
