// Stands in for com.landicorp.android.misposprinter.MPosPrintNewData of the Landi printer library: text lines and images of a print job.
package com.landicorp.android.misposprinter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class MPosPrintNewData {
    public static class ImageInfo {
        /** Index of the text line the image goes before. */
        public int pos;
        public int w;
        public int h;
        public Bitmap bm;
    }

    public List<String> lines = new ArrayList<String>();
    public List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
}
