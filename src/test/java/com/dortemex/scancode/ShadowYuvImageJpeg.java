/*
 * A Robolectric shadow takes over YuvImage.compressToJpeg for tests that register it, as
 * ScanCodeSmartScanTest does. For an NV21 image, each pixel of the requested rectangle becomes an
 * opaque ARGB value, and Bitmap's JPEG encoder writes the result to the stream with the given
 * quality. Images in any other format return false and write nothing.
 */
package com.dortemex.scancode;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * The host has no native YUV encoder behind YuvImage.compressToJpeg (Robolectric has no shadow for it): the NV21
 * picture is turned into RGB (BT.601) and compressed by the native Bitmap encoder.
 */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        if (real.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] nv21 = real.getYuvData();
        int width = real.getWidth();
        int height = real.getHeight();
        int[] argb = new int[rect.width() * rect.height()];
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                // The Y plane comes first, width times height bytes in rows. Luma is shifted down
                // by 16 because video-range black sits at 16.
                int luma = (nv21[y * width + x] & 0xff) - 16;
                // The interleaved chroma plane follows the Y plane, with one V,U pair for each 2x2
                // block. For a 640x480 image, pixel (5, 3) reads 307200 + 1*640 + 2*2 = 307844.
                // NV21 stores V before U.
                int uv = width * height + (y / 2) * width + (x / 2) * 2;
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // The coefficients are fixed point, scaled by 256, and the added 128 rounds the
                // result before the shift. For example, luma 235 with neutral chroma gives
                // (219*298 + 128) >> 8 = 255.
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);
                argb[(y - rect.top) * rect.width() + (x - rect.left)] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Saturated chroma can push a sum below 0 or above 255, so each channel is held to a single
     * byte before it is packed.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
