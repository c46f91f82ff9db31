// Stands in for com.landicorp.android.mposcomm.bitmap.JBigUtil of the Landi SDK: bilevel image codec (rows or columns of 1-bit pixels, uncompressed).
package com.landicorp.android.mposcomm.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;

public class JBigUtil {
    private static boolean black(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return Color.alpha(c) > 127 && (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128;
    }

    /** Printer form: width and height (2 bytes each) then rows of bits, MSB first, 1 = black. */
    public static byte[] JBIGCompressForPinter(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight(), stride = (w + 7) / 8;
        byte[] out = new byte[4 + stride * h];
        out[0] = (byte) (w >> 8); out[1] = (byte) w; out[2] = (byte) (h >> 8); out[3] = (byte) h;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (black(bmp, x, y)) out[4 + y * stride + x / 8] |= (byte) (0x80 >> (x % 8));
        return out;
    }

    /** Upload form: BMP pixel rows bottom-up (4-byte aligned), 1 = white, as a 1-bit BMP body. */
    public static byte[] JBIGCompressVerticalReverse(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight(), stride = ((w + 31) / 32) * 4;
        byte[] out = new byte[stride * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (!black(bmp, x, y)) out[(h - 1 - y) * stride + x / 8] |= (byte) (0x80 >> (x % 8));
        return out;
    }

    /** Reader's signature data (printer form) back to rows of bits without the size header. */
    public static byte[] JBIGDecompressReverse(byte[] data) {
        if (data == null || data.length < 4) return new byte[0];
        byte[] out = new byte[data.length - 4];
        System.arraycopy(data, 4, out, 0, out.length);
        return out;
    }

    /** File and info header of a 1-bit BMP of the bitmap's size, with a black/white palette. */
    public static byte[] createBMPHeader(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight(), stride = ((w + 31) / 32) * 4, size = 62 + stride * h;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(62).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(62);
        b.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 1).putInt(0).putInt(stride * h)
                .putInt(2835).putInt(2835).putInt(2).putInt(0);
        b.putInt(0x00000000).putInt(0x00FFFFFF);
        return b.array();
    }
}
