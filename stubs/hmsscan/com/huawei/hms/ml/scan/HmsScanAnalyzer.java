// Stand-in for HMS ScanKit's HmsScanAnalyzer: decodes the frame with ZXing (served) and maps the results to HmsScan.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.Image;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.MultiFormatReader;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class HmsScanAnalyzer {
    private static final int[][] TYPES = {
            {HmsScan.QRCODE_SCAN_TYPE, BarcodeFormat.QR_CODE.ordinal()},
            {HmsScan.AZTEC_SCAN_TYPE, BarcodeFormat.AZTEC.ordinal()},
            {HmsScan.DATAMATRIX_SCAN_TYPE, BarcodeFormat.DATA_MATRIX.ordinal()},
            {HmsScan.PDF417_SCAN_TYPE, BarcodeFormat.PDF_417.ordinal()},
            {HmsScan.CODE39_SCAN_TYPE, BarcodeFormat.CODE_39.ordinal()},
            {HmsScan.CODE93_SCAN_TYPE, BarcodeFormat.CODE_93.ordinal()},
            {HmsScan.CODE128_SCAN_TYPE, BarcodeFormat.CODE_128.ordinal()},
            {HmsScan.EAN13_SCAN_TYPE, BarcodeFormat.EAN_13.ordinal()},
            {HmsScan.EAN8_SCAN_TYPE, BarcodeFormat.EAN_8.ordinal()},
            {HmsScan.ITF14_SCAN_TYPE, BarcodeFormat.ITF.ordinal()},
            {HmsScan.UPCCODE_A_SCAN_TYPE, BarcodeFormat.UPC_A.ordinal()},
            {HmsScan.UPCCODE_E_SCAN_TYPE, BarcodeFormat.UPC_E.ordinal()},
            {HmsScan.CODABAR_SCAN_TYPE, BarcodeFormat.CODABAR.ordinal()},
    };

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int[] t : TYPES) {
            if (options.mode == HmsScan.ALL_SCAN_TYPE || (options.mode & t[0]) != 0) {
                formats.add(BarcodeFormat.values()[t[1]]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        SparseArray<HmsScan> out = new SparseArray<>();
        LuminanceSource source = toSource(frame);
        if (source == null) {
            return out;
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(reader)
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return out;
        }
        for (int i = 0; i < results.length; i++) {
            Result r = results[i];
            out.put(i, new HmsScan(r.getText(), toScanType(r.getBarcodeFormat()), corners(r.getResultPoints())));
        }
        return out;
    }

    /**
     * Does nothing, since each analyseFrame call builds its own reader and no resource is held
     * between calls.
     */
    public void destroy() {
    }

    /** ScanKit gives the four corners of each code: here those of the box around ZXing's result points. */
    private static Point[] corners(ResultPoint[] rp) {
        if (rp == null || rp.length == 0) {
            return new Point[0];
        }
        float left = rp[0].getX(), right = left, top = rp[0].getY(), bottom = top;
        for (ResultPoint p : rp) {
            left = Math.min(left, p.getX());
            right = Math.max(right, p.getX());
            top = Math.min(top, p.getY());
            bottom = Math.max(bottom, p.getY());
        }
        return new Point[]{new Point((int) left, (int) top), new Point((int) right, (int) top),
                new Point((int) right, (int) bottom), new Point((int) left, (int) bottom)};
    }

    private static int toScanType(BarcodeFormat format) {
        for (int[] t : TYPES) {
            if (t[1] == format.ordinal()) {
                return t[0];
            }
        }
        return HmsScan.QRCODE_SCAN_TYPE;
    }

    private static LuminanceSource toSource(MLFrame frame) {
        Bitmap bitmap = frame.readBitmap();
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            return new RGBLuminanceSource(w, h, pixels);
        }
        Image image = frame.getImage();
        if (image == null) {
            return null;
        }
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int w = image.getWidth();
        int h = image.getHeight();
        int stride = plane.getRowStride();
        byte[] data = new byte[stride * h];
        buffer.rewind();
        buffer.get(data, 0, Math.min(data.length, buffer.remaining()));
        return new PlanarYUVLuminanceSource(data, stride, h, 0, 0, w, h, false);
    }
}
