package com.android.tuhukefu.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Message text with its emoji shown; the chat's input menu has no emoji pictures of its own, so the text (which
 * carries the emoji characters) is shown as it is.
 */
public class KeFuSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
