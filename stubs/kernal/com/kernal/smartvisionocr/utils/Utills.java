// Stand-in for the Kernal SmartVision OCR SDK's Utills (not served): the time-stamped name MyRecogService gives a saved picture.
package com.kernal.smartvisionocr.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utills {

    public static String pictureName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
