package com.lanrevik.renvara.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The file path of a picture picked from the gallery.
 */
public class ImageUtils {

    public static String getImageAbsolutePath(Context context, Uri uri) {
        return GetPathFromUri4kitkat.getPath(context, uri);
    }
}
