// Stand-in for HMS ScanKit's HmsScan: one decoded code (value, type, corner points).
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class HmsScan {
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int AZTEC_SCAN_TYPE = 1 << 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 2;
    public static final int PDF417_SCAN_TYPE = 1 << 3;
    public static final int CODE39_SCAN_TYPE = 1 << 4;
    public static final int CODE93_SCAN_TYPE = 1 << 5;
    public static final int CODE128_SCAN_TYPE = 1 << 6;
    public static final int EAN13_SCAN_TYPE = 1 << 7;
    public static final int EAN8_SCAN_TYPE = 1 << 8;
    public static final int ITF14_SCAN_TYPE = 1 << 9;
    public static final int UPCCODE_A_SCAN_TYPE = 1 << 10;
    public static final int UPCCODE_E_SCAN_TYPE = 1 << 11;
    public static final int CODABAR_SCAN_TYPE = 1 << 12;

    public String originalValue;
    public int scanType;
    /**
     * The analyzer here never sets it, so it stays 1.0, whereas ScanKit fills in a suggested zoom
     * ratio.
     */
    public double zoomValue = 1.0;
    public Point[] cornerPoints;
    public String showResult;
    public Bitmap originalBitmap;

    public HmsScan(String originalValue, int scanType, Point[] cornerPoints) {
        this.originalValue = originalValue;
        this.showResult = originalValue;
        this.scanType = scanType;
        this.cornerPoints = cornerPoints;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getShowResult() {
        return showResult;
    }

    public int getScanType() {
        return scanType;
    }

    public double getZoomValue() {
        return zoomValue;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public Rect getBorderRect() {
        if (cornerPoints == null || cornerPoints.length == 0) {
            return null;
        }
        Rect rect = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point p : cornerPoints) {
            rect.union(p.x, p.y);
        }
        return rect;
    }
}
