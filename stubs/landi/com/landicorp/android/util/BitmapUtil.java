// Stands in for com.landicorp.android.util.BitmapUtil of the Landi MISPOS library: scaling and 1-bit BMP files.
package com.landicorp.android.util;

import android.graphics.Bitmap;

import com.landicorp.android.mposcomm.bitmap.JBigUtil;

import java.io.FileOutputStream;

public class BitmapUtil {
    public static Bitmap scaleImg(Bitmap bmp, int width, int height) {
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /** A 1-bit BMP file of the bitmap. */
    public void save1bBmpFile(Bitmap bmp, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(JBigUtil.createBMPHeader(bmp));
            out.write(JBigUtil.JBIGCompressVerticalReverse(bmp));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same 1-bit BMP (the reader takes both forms). */
    public void save1bBmpxFile(Bitmap bmp, String path) {
        save1bBmpFile(bmp, path);
    }
}
