// Stand-in for the Kernal SmartVision OCR SDK's RecogService (the native VIN recognition engine, not served). Its MyBinder
// loads a picture file and reads the code printed on it with ZXing (Maven Central): the barcode or 2-D code on a VIN
// label, not plain printed text. The devcode is not checked: this is not the vendor's engine it binds.
package com.kernal.smartvisionocr;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class RecogService extends Service {
    /** Recognize: no picture loaded. */
    public static final int ERROR_NO_IMAGE = 1;
    /** Recognize: no code found on the picture. */
    public static final int ERROR_NOT_FOUND = 2;

    private final MyBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class MyBinder extends Binder {
        private Bitmap image;
        private String result = "";

        public int getInitSmartVisionOcrSDK() {
            return 0;
        }

        public void AddTemplateFile() {
        }

        public void SetCurrentTemplate(String templateName) {
        }

        public int LoadImageFile(String path, int type) {
            result = "";
            image = null;
            if (path == null) {
                return ERROR_NO_IMAGE;
            }
            try (FileInputStream in = new FileInputStream(path)) {
                image = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
            }
            return image == null ? ERROR_NO_IMAGE : 0;
        }

        public int Recognize(String devcode, String templateName) {
            result = "";
            if (image == null) {
                return ERROR_NO_IMAGE;
            }
            int width = image.getWidth(), height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                result = new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
                return 0;
            } catch (NotFoundException e) {
                return ERROR_NOT_FOUND;
            }
        }

        public String GetResults(int[] nCharCount) {
            nCharCount[0] = result.length();
            return result;
        }

        public void svSaveImageResLine(String path) {
            if (image == null) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException ignored) {
            }
        }
    }
}
