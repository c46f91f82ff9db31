package com.lanrevik.renvara.utils.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads photos for upload at a reduced size, so large camera pictures don't exhaust memory.
 */
public class Bimp {
    private static final int MAX_SIDE = 1000;

    /** The picture at path, halved until its longer side is at most 1000 px. */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        return bitmap;
    }

    /** Like revitionImageSize, for callers that expect no exception (null when unreadable). */
    public static Bitmap compressImageSize(String path) {
        try {
            return revitionImageSize(path);
        } catch (IOException e) {
            return null;
        }
    }
}
