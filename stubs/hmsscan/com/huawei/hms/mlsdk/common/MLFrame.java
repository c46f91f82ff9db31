// Stand-in for HMS ML Kit's MLFrame: holds the picture (a Bitmap or a camera Image's luminance plane) for HmsScanAnalyzer.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;
import android.media.Image;

public class MLFrame {
    private final Bitmap bitmap;
    private final Image image;
    private final int quadrant;

    private MLFrame(Bitmap bitmap, Image image, int quadrant) {
        this.bitmap = bitmap;
        this.image = image;
        this.quadrant = quadrant;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(bitmap, null, 0);
    }

    public static MLFrame fromMediaImage(Image image, int quadrant) {
        return new MLFrame(null, image, quadrant);
    }

    public Bitmap readBitmap() {
        return bitmap;
    }

    public Image getImage() {
        return image;
    }

    public int getQuadrant() {
        return quadrant;
    }
}
