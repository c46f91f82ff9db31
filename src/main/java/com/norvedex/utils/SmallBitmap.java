package com.norvedex.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Signature images at the size the host takes (256 x 80).
 */
public class SmallBitmap {
    /** The bitmap scaled to width x height. */
    public static Bitmap SamllBitMap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A bitmap of width x height from rows of bits (MSB first, 1 = black). */
    public static Bitmap SamllBitMap(byte[] rows, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int stride = (width + 7) / 8;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int i = y * stride + x / 8;
                boolean black = rows != null && i < rows.length && (rows[i] & (0x80 >> (x % 8))) != 0;
                bmp.setPixel(x, y, black ? Color.BLACK : Color.WHITE);
            }
        return bmp;
    }
}
