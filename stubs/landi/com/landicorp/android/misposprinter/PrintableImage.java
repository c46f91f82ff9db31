// Stands in for com.landicorp.android.misposprinter.PrintableImage of the Landi printer library: a 1-bit image in printer rows.
package com.landicorp.android.misposprinter;

import java.io.File;
import java.nio.file.Files;

public class PrintableImage {
    public int w;
    public int h;
    /** Rows top-down, w/8 bytes each, MSB first, 1 = black. */
    public byte[] imageData;

    public int getWidth() { return w; }

    public int getHeight() { return h; }

    public byte[] getImageData() { return imageData; }

    /** Reads a 1-bit BMP file (as BitmapUtil writes it). */
    public static PrintableImage create(String path) throws Exception {
        byte[] f = Files.readAllBytes(new File(path).toPath());
        if (f.length < 62 || f[0] != 'B' || f[1] != 'M') throw new IllegalArgumentException("not a BMP: " + path);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(f).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int dataOff = b.getInt(10), width = b.getInt(18), height = b.getInt(22);
        if (b.getShort(28) != 1) throw new IllegalArgumentException("not a 1-bit BMP: " + path);
        int stride = ((width + 31) / 32) * 4, rowBytes = (width + 7) / 8;
        PrintableImage img = new PrintableImage();
        img.w = rowBytes * 8;
        img.h = height;
        img.imageData = new byte[rowBytes * height];
        for (int y = 0; y < height; y++)
            for (int i = 0; i < rowBytes; i++)
                img.imageData[y * rowBytes + i] = (byte) ~f[dataOff + (height - 1 - y) * stride + i];
        return img;
    }
}
