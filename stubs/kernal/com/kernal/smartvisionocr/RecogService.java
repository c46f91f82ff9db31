// Stand-in for the Kernal SmartVision OCR SDK's RecogService (the native VIN recognition engine, not served). Its MyBinder
// loads a picture file; Recognize is where the vendor's engine checks the licence code (devcode) it is given, and this
// stand-in always refuses it, so no recognition result is ever returned.
package com.kernal.smartvisionocr;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;


import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecogService extends Service {
    /** Recognize: no picture loaded. */
    public static final int ERROR_NO_IMAGE = 1;
    /** Recognize: the licence code (devcode) is refused. */
    public static final int ERROR_DEVCODE_REFUSED = 2;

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
            return image == null ? ERROR_NO_IMAGE : ERROR_DEVCODE_REFUSED;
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
