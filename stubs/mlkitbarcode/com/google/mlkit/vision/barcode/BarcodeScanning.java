// Stand-in for ML Kit's BarcodeScanning (see BarcodeScanner): the scanner finds every code of the asked formats in
// the image with the served ZXing, on a background thread, and reports them as ML Kit Barcodes (the served
// barcode-scanning-common class) with the four corners and the box of each code.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BarcodeScanning {
    private static final Executor DETECTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mlkit-barcode");
        thread.setDaemon(true);
        return thread;
    });

    /** ML Kit format bit and the ZXing format it stands for. */
    private static final Object[][] FORMATS = {
            {Barcode.FORMAT_CODE_128, BarcodeFormat.CODE_128}, {Barcode.FORMAT_CODE_39, BarcodeFormat.CODE_39},
            {Barcode.FORMAT_CODE_93, BarcodeFormat.CODE_93}, {Barcode.FORMAT_CODABAR, BarcodeFormat.CODABAR},
            {Barcode.FORMAT_DATA_MATRIX, BarcodeFormat.DATA_MATRIX}, {Barcode.FORMAT_EAN_13, BarcodeFormat.EAN_13},
            {Barcode.FORMAT_EAN_8, BarcodeFormat.EAN_8}, {Barcode.FORMAT_ITF, BarcodeFormat.ITF},
            {Barcode.FORMAT_QR_CODE, BarcodeFormat.QR_CODE}, {Barcode.FORMAT_UPC_A, BarcodeFormat.UPC_A},
            {Barcode.FORMAT_UPC_E, BarcodeFormat.UPC_E}, {Barcode.FORMAT_PDF417, BarcodeFormat.PDF_417},
            {Barcode.FORMAT_AZTEC, BarcodeFormat.AZTEC}};

    public static BarcodeScanner getClient() {
        return new Scanner(Barcode.FORMAT_ALL_FORMATS);
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new Scanner(options.formats);
    }

    private static final class Scanner implements BarcodeScanner {
        private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        private volatile boolean closed;

        Scanner(int formats) {
            Set<BarcodeFormat> wanted = EnumSet.noneOf(BarcodeFormat.class);
            for (Object[] f : FORMATS) {
                if (formats == Barcode.FORMAT_ALL_FORMATS || (formats & (Integer) f[0]) != 0) {
                    wanted.add((BarcodeFormat) f[1]);
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            if (closed) {
                return Tasks.forException(new IllegalStateException("This detector is already closed!"));
            }
            return Tasks.call(DETECTOR, () -> detect(image));
        }

        private List<Barcode> detect(InputImage image) throws NotFoundException {
            List<Barcode> barcodes = new ArrayList<>();
            LuminanceSource source = luminance(image);
            if (source == null) {
                return barcodes;
            }
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            Result[] results;
            try {
                results = new GenericMultipleBarcodeReader(reader)
                        .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
            } catch (NotFoundException e) {
                return barcodes;
            }
            for (Result result : results) {
                // The identity Matrix leaves corners and box in the pixel space of the bitmap or
                // buffer as given, and InputImage's rotation is never read; ML Kit reports them
                // relative to the upright image after that rotation.
                barcodes.add(new Barcode(new Found(result), new Matrix()));
            }
            return barcodes;
        }

        private static LuminanceSource luminance(InputImage image) {
            Bitmap bitmap = image.getBitmapInternal();
            if (bitmap != null) {
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            }
            Image media = image.getMediaImage();
            if (media != null) {
                Image.Plane y = media.getPlanes()[0];
                return planar(y.getBuffer(), y.getRowStride(), media.getWidth(), media.getHeight());
            }
            ByteBuffer buffer = image.getByteBuffer();
            return buffer == null ? null : planar(buffer, image.getWidth(), image.getWidth(), image.getHeight());
        }

        private static LuminanceSource planar(ByteBuffer buffer, int rowStride, int width, int height) {
            ByteBuffer luma = buffer.duplicate();
            luma.rewind();
            byte[] data = new byte[Math.min(luma.remaining(), rowStride * height)];
            luma.get(data);
            return new PlanarYUVLuminanceSource(data, rowStride, data.length / rowStride, 0, 0, width,
                    Math.min(height, data.length / rowStride), false);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /** A code ZXing found, as ML Kit describes it: its text, format, four corners and box. */
    private static final class Found implements BarcodeSource {
        private final Result result;
        private final Point[] corners;

        Found(Result result) {
            this.result = result;
            ResultPoint[] points = result.getResultPoints();
            if (points == null || points.length == 0) {
                corners = new Point[0];
                return;
            }
            float left = points[0].getX(), right = left, top = points[0].getY(), bottom = top;
            for (ResultPoint p : points) {
                left = Math.min(left, p.getX());
                right = Math.max(right, p.getX());
                top = Math.min(top, p.getY());
                bottom = Math.max(bottom, p.getY());
            }
            // These corners are the axis-aligned box around ZXing's result points (for a QR code,
            // the centres of its finder patterns), so they sit inside the code and show no tilt,
            // unlike ML Kit, which gives the code's own four corners.
            corners = new Point[]{new Point((int) left, (int) top), new Point((int) right, (int) top),
                    new Point((int) right, (int) bottom), new Point((int) left, (int) bottom)};
        }

        @Override
        public int getFormat() {
            for (Object[] f : FORMATS) {
                if (f[1] == result.getBarcodeFormat()) {
                    return (Integer) f[0];
                }
            }
            return Barcode.FORMAT_UNKNOWN;
        }

        @Override
        public int getValueType() {
            return Barcode.TYPE_TEXT;
        }

        @Override
        public Rect getBoundingBox() {
            return corners.length == 0 ? null : new Rect(corners[0].x, corners[0].y, corners[2].x, corners[2].y);
        }

        @Override
        public Point[] getCornerPoints() {
            return corners;
        }

        @Override
        public String getDisplayValue() {
            return result.getText();
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }
    }
}
